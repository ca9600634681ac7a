/*
 * Lists a leaderboard's competitors, each row showing a coloured circle, points, name and rank.
 * The circle is a new oval drawable built on every bind from the competitor's colour string.
 */
package com.daltenor.maties.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.Competitor;

import java.util.List;

public class LeaderboardDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Competitor> competitorList;
    private Activity mContext;

    public LeaderboardDetailListAdapter(List<Competitor> competitorList, Activity activity) {
        this.competitorList = competitorList;
        this.mContext = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View relativeLayout;
        public TextView pts;
        public TextView name;
        public TextView ranking;
        public TextView colour;

        /**
         * Looks up the row's text views once; colour is a TextView used only for its circular
         * background.
         */
        public MyViewHolder(View view) {
            super(view);
            pts = (TextView) view.findViewById(R.id.pts);
            name = (TextView) view.findViewById(R.id.name);
            ranking = (TextView) view.findViewById(R.id.ranking);
            colour = (TextView) view.findViewById(R.id.circle);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leaderboard_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Throws for a position outside the list; within this class only onBindViewHolder calls it.
     */
    public Competitor getSelectedLeaderboardDetail(int position) {
        return  competitorList.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Competitor competitor = getSelectedLeaderboardDetail(position);

        GradientDrawable gd = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so colours
        // must look like "#RRGGBB", e.g. "#FF0000" for red.
        int color = Color.parseColor(competitor.getColour());
        gd.setColor(color); // Changes this drawabl
        // Corner radius applies only to rectangles, so it has no effect once the shape is set to
        // an oval.
        gd.setCornerRadius(10);
        gd.setShape(GradientDrawable.OVAL);

        // Sets the text for each TextView
        ((MyViewHolder) holder).colour.setBackgroundDrawable(gd);
        ((MyViewHolder) holder).pts.setText(competitor.getPoints());
        ((MyViewHolder) holder).name.setText(competitor.getName());
        ((MyViewHolder) holder).ranking.setText(competitor.getRank());
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty here, though binding reads the list directly.
        return competitorList != null ? competitorList.size() : 0;
    }
}

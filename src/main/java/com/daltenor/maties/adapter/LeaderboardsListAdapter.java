/*
 * Lists leaderboards with title, tag line and a coloured circle bearing the title's first letter,
 * and opens LeaderboardDetailActivity for a tapped row. The click listener is attached once per
 * holder and reads the holder's position at tap time, so binding never has to replace it.
 */
package com.daltenor.maties.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.activity.LeaderboardDetailActivity;
import com.daltenor.maties.api.dtos.Leaderboard;

import java.util.List;

public class LeaderboardsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Leaderboard> leaderboardList;
    private Activity mContext;

    /**
     * The list is kept by reference; the activity is used to start the detail screen.
     */
    public LeaderboardsListAdapter(List<Leaderboard> oldLeaderboardList, Activity context) {
        this.leaderboardList = oldLeaderboardList;
        mContext = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subText;
        public TextView prefixe;
        public View relativeLayout;


        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subText = (TextView) view.findViewById(R.id.sub_title);
            prefixe = (TextView) view.findViewById(R.id.prefixe);
            relativeLayout = view.findViewById(R.id.relativeLayout);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is looked up when tapped, giving the row's position as
                    // last laid out rather than one captured when the holder was made.
                    onClickDetail(getLayoutPosition());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leaderboards_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Leaderboard leaderboard = getSelectedLeaderboard(position);

        GradientDrawable gd = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for an unreadable colour string, so
        // each leaderboard colour must be a form such as "#RRGGBB".
        int color = Color.parseColor(leaderboard.getColour());
        gd.setColor(color); // Changes this drawabl
        gd.setCornerRadius(10);
        // A zero-width stroke draws no border.
        gd.setStroke(0, Color.WHITE);
        gd.setShape(GradientDrawable.OVAL);

        // Takes the title's first character unchanged in case, e.g. "Season cup" gives "S"; an
        // empty title makes charAt throw StringIndexOutOfBoundsException.
        String firstLetter = String.valueOf(leaderboard.getTitle().charAt(0));

        // Sets the text for each TextView
        ((MyViewHolder)holder).title.setText(leaderboard.getTitle());
        ((MyViewHolder)holder).prefixe.setBackgroundDrawable(gd);
        ((MyViewHolder)holder).prefixe.setText(firstLetter);
        ((MyViewHolder)holder).subText.setText(leaderboard.getTag_line());

    }

    public Leaderboard getSelectedLeaderboard(int position) {
        return leaderboardList.get(position);
    }

    @Override
    public int getItemCount() {
        return leaderboardList.size();
    }

    /**
     * Sends the whole Leaderboard as an extra, which requires it to be Serializable or Parcelable,
     * under a fixed key that the detail activity has to read back.
     */
    public void onClickDetail(int position) {

        Leaderboard selectedLeaderbord = getSelectedLeaderboard(position);
        Intent intent;

        intent = new Intent(mContext, LeaderboardDetailActivity.class);
        intent.putExtra("com.daltenor.maties.Leaderboard", selectedLeaderbord);

        mContext.startActivity(intent);
    }
}

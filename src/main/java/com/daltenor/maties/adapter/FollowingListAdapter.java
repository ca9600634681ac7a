/*
 * Shows teams as rows with a name and a circular emblem, and opens a team through the host
 * BaseActivity when its row is tapped. Each bind sets the name, loads or clears the emblem and
 * replaces the row's click listener with one holding the current team.
 */
package com.daltenor.maties.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.api.dtos.Team;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FollowingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private Holder holder;
    /**
     * Held by reference; its size is the item count.
     */
    private List<Team> mData;

    public FollowingListAdapter(ArrayList<Team> objects, Context context) {

        mContext = context;
        mData = objects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_team, parent, false);

        holder = new Holder(v);

        return holder;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder)holder).update(getItem(position), mContext);
    }

    public Team getItem(int position) {
        return mData.get(position);
    }

    static class Holder extends RecyclerView.ViewHolder {

        private final static String TAG = "FollowingListAdapter.Holder";
        private TextView tvTeamName;
        private CircleImageView imgTeamEmblem;
        private RelativeLayout container;

        public Holder(View itemView) {
            super(itemView);
            this.tvTeamName = (TextView) itemView.findViewById(R.id.team_name);
            this.imgTeamEmblem = (CircleImageView) itemView.findViewById(R.id.team_emblem);
            this.container = (RelativeLayout) itemView.findViewById(R.id.list_teams_container);

        }

        /**
         * context must be a BaseActivity, as the click handler casts it; the listener is reset on
         * each bind so a recycled row opens its new team.
         */
        public void update(final Team team, final Context context) {
            tvTeamName.setText(team.getName());

            updateImage(team, context);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity)context).openTeam(team);
                }
            });
        }

        private void updateImage(Team team, Context mContext) {

            // An empty emblem starts no load and clears the row's earlier one. getEmblem must not
            // return null.
            if (!team.getEmblem().isEmpty()) {
                ImageLoader.getInstance().displayImage(team.getEmblem(), imgTeamEmblem);
            } else {
                // Cancelling first stops a pending load for this recycled view from later landing
                // on top of the cleared image.
                ImageLoader.getInstance().cancelDisplayTask(imgTeamEmblem);
                imgTeamEmblem.setImageDrawable(null);
            }
        }
    }

}

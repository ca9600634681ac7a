/*
 * RecyclerView adapter listing teams, each row showing a name, a round emblem loaded through
 * ImageLoader, and a checkbox for whether the team is followed. Binding hands a Team to a Holder,
 * which keeps it for its click handlers. A tap on the checkbox or on the row container reports the
 * new follow state to the hosting FollowTeamsActivity and re-tints the checkbox icon, so the
 * context given to the constructor must be that activity. The list passed in is held by reference,
 * not copied.
 */
package com.daltenor.maties.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.activity.FollowTeamsActivity;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.util.DrawableUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddTeamsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Team> mData;
    private Context mContext;
    private Holder holder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_add_team, parent, false);
        // The holder gets the adapter's stored context, not the parent's, because its click
        // handlers cast that context to FollowTeamsActivity.
        holder = new Holder(v, this.mContext);
        return holder;
    }

    public AddTeamsListAdapter(ArrayList<Team> objects, Context context) {
        mContext = context;
        mData = objects;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Indexes mData directly, so position must lie between 0 and getItemCount() minus one.
        Team t = getItem(position);
        ((Holder) holder).update(t);
    }

    public Team getItem(int position) {
        return mData.get(position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private final static String TAG = "FollowingListAdapter.Holder";

        private final Context mContext;
        private RelativeLayout container;
        private TextView tvTeamName;
        private de.hdodenhof.circleimageview.CircleImageView imgTeamEmblem;
        private CheckBox checkbox;
        private Team team;

        public Holder(View view, Context context) {
            super(view);
            this.mContext = context;

            // Get References for all the GUI Elements
            tvTeamName = (TextView) view.findViewById(R.id.team_name);
            imgTeamEmblem = (de.hdodenhof.circleimageview.CircleImageView) view.findViewById(R.id.team_emblem);
            checkbox = (CheckBox) view.findViewById(R.id.team_checkbox);
            container = (RelativeLayout) view.findViewById(R.id.team_list_item_container);
            // mListener is a field initializer, so it is already set when the constructor body
            // reaches this line.
            container.setOnClickListener(mListener);
            // CheckBox toggles itself before onClick runs, so isChecked() here is already the new
            // follow state.
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    ((FollowTeamsActivity)mContext).setFollowing(team,checkbox.isChecked());
                    updateCheckboxButton();
                }
            });
        }

        // Toggle the following state when the row is tapped
        private View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current state, e.g. unchecked becomes true, and sets the box to match
                // before reporting it, so the box and the reported value agree.
                Boolean following = !(checkbox.isChecked());
                checkbox.setChecked(following);
                ((FollowTeamsActivity)mContext).setFollowing(team,following);
                updateCheckboxButton();
            }
        };

        /**
         * Runs on every bind and resets the stored team and all views, since a recycled holder
         * still shows the team bound before.
         */
        public void update(Team t){
            team = t;
            tvTeamName.setText(t.getName());
            updateImage(t);
            checkbox.setChecked(t.getFollowing());
            // Must follow setChecked, because the tint is chosen from the checkbox's current
            // state.
            updateCheckboxButton();
        }

        private void updateImage(Team t){
            // The emblem must not be null. An empty one skips loading and clears the view's
            // current image.
            if (!t.getEmblem().isEmpty()) {
                ImageLoader.getInstance().displayImage(t.getEmblem(), imgTeamEmblem);
            } else {
                // Cancelling stops a pending load for a previous team from landing on this
                // recycled view after it is cleared.
                ImageLoader.getInstance().cancelDisplayTask(imgTeamEmblem);
                imgTeamEmblem.setImageDrawable(null);
            }
        }

        private void updateCheckboxButton(){
            // Checked picks colorAccentLight, unchecked black_26_opacity; a fresh tinted drawable
            // is built and assigned on each call.
            int colorId = checkbox.isChecked() ? R.color.colorAccentLight : R.color.black_26_opacity;
            Drawable checkboxDrawable = DrawableUtil.wrapAndTintDrawable(this.mContext, R.drawable.ic_check_circle_black_24dp, colorId);
            checkbox.setButtonDrawable(checkboxDrawable);
        }
    }
}

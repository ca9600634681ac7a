/*
 * Screen shown while the user follows no teams, with a button that asks the host BaseActivity to
 * open the add-teams screen. On each resume it requests the following list through the inherited
 * mTeamsListener. If any team comes back, it calls isFollowing() on the activity, the counterpart
 * of isNotFollowing() in MatiesFollowingFragment.
 */
package com.daltenor.maties.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.fragment.interfaces.ApiResponseHandler;

public class MatiesNotFollowingFragment extends BaseFragment {

    private Button btnAddTeams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_maties_not_following, container, false);

        if (getActivity() != null && ((BaseActivity)getActivity()).getAnalyticsManager() != null) {
            ((BaseActivity) getActivity()).getAnalyticsManager().event("view_teams_not_following");
        }
        
        // The click handler casts getActivity() to BaseActivity, so the host must be one.
        btnAddTeams = (Button) v.findViewById(R.id.button_add_teams);
        btnAddTeams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openAddTeamsActivity();
            }
        });
        
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, so following a team elsewhere is noticed when the user
        // returns here.
        mTeamsListener.requestFollowingList(new ApiResponseHandler<Team[]>() {
            @Override
            public void onResponse(Team[] response) {
                // One team is enough to switch; an empty array leaves this screen as it is.
                if (response.length > 0){
                    try {
                        ((BaseActivity) getActivity()).isFollowing();
                    } catch (NullPointerException n) {
                        // getActivity() is null once the fragment is detached
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed, and the screen stays as it is.
                error.printStackTrace();
            }
        });
    }
}

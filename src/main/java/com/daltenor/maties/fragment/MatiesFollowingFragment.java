/*
 * Shows the teams the user follows in a RecyclerView. onCreateView finds the views, and drawView
 * then attaches one adapter over mFollowingList and starts a fetch through
 * TeamsController.following. onResume runs the same fetch again on every resume. Each answer
 * refills the list in place and notifies the adapter instead of replacing it. When the list is
 * still empty after a response or an error, the hosting BaseActivity is told through
 * isNotFollowing().
 */
package com.daltenor.maties.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.adapter.FollowingListAdapter;
import com.daltenor.maties.api.TeamsController;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.util.AnalyticsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatiesFollowingFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView tvFollowingTitle;
    protected ProgressBar mProgressBar;

    protected FollowingListAdapter adapter;
    /**
     * Passed to the adapter when the adapter is built, then only cleared and refilled, never
     * reassigned, so notifyDataSetChanged refreshes the rows from the current teams.
     */
    protected ArrayList<Team> mFollowingList = new ArrayList<>();
    protected AnalyticsManager analyticsManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_maties_following, container, false);

        initView(v);
        // drawView needs initView to have run first: it uses recyclerView, and its fetch touches
        // mProgressBar and tvFollowingTitle.
        drawView();

        // The event is logged only when an activity is attached and has a manager; the cast
        // requires the host to be a BaseActivity.
        if (getActivity() != null && ((BaseActivity)getActivity()).getAnalyticsManager() != null) {
            ((BaseActivity) getActivity()).getAnalyticsManager().event("view_teams_following");
        }

        return v;
    }

    private void initView(final View view) {
        tvFollowingTitle = (TextView) view.findViewById(R.id.following_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);


    }

    private void drawView() {
        // Fixed size tells RecyclerView that adapter changes don't change the view's own size.
        recyclerView.setHasFixedSize(true);
        adapter = new FollowingListAdapter(mFollowingList, getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        prepareFollowingData();

    }

    private void prepareFollowingData() {
        // The progress bar is shown and the list hidden until one of the two callbacks answers.
        mProgressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        TeamsController.following(getActivity(), new Response.Listener<Team[]>() {
            @Override
            public void onResponse(Team[] response) {
                List<Team> teams = Arrays.asList(response);

                // Clearing first keeps each response from stacking onto the last; for example, 3
                // teams followed by a response of 2 leaves 2.
                mFollowingList.clear();
                mFollowingList.addAll(teams);

                // A response with zero teams switches the activity to its not-following state. The
                // getActivity() check skips this when the fragment is detached.
                if (mFollowingList.size() <= 0 && getActivity() != null) {
                    ((BaseActivity) getActivity()).isNotFollowing();
                }
                // The title becomes visible only after a successful load.
                tvFollowingTitle.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }, new DaltenorErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error keeps the teams from the last successful load on screen. The activity
                // is told only when the list is still empty.
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (mFollowingList.size() <= 0 && getActivity() != null) {
                    ((BaseActivity) getActivity()).isNotFollowing();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume requests the list again.
        prepareFollowingData();
    }

}

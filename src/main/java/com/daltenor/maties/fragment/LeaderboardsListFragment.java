/*
 * Shows the leaderboards as a vertical list. It inflates the layout, asks mLeaderboardsListener
 * for the data, and on success sets a LeaderboardsListAdapter built from the response's list and
 * the activity. The progress bar stays visible until either callback runs.
 */
package com.daltenor.maties.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.adapter.LeaderboardsListAdapter;
import com.daltenor.maties.api.dtos.LeaderboardsData;
import com.daltenor.maties.fragment.interfaces.ApiResponseHandler;

/**
 * Leaderboards drawer screen. The host fetches the list, filtered by the content setting; a tap on
 * a row opens LeaderboardDetailActivity (LeaderboardsListAdapter).
 */
public class LeaderboardsListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_leaderboards_list, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        // The request starts on every onCreateView, so each new view fetches the list again, and
        // the old view's callback may still arrive.
        mLeaderboardsListener.requestLeaderboardsList(new ApiResponseHandler<LeaderboardsData>() {
            @Override
            public void onResponse(LeaderboardsData response) {
                // The response can arrive after the fragment is detached
                if (getActivity() != null) {
                    recyclerView.setAdapter(new LeaderboardsListAdapter(response.getData(), getActivity()));
                }
                // Runs whether or not the fragment is still attached. The field still holds the
                // inflated view, so this call only changes that view.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed. The RecyclerView is left without an adapter and shows
                // no rows.
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
            }
        });

        return v;
    }
}

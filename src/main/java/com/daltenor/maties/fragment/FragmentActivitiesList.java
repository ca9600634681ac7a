/*
 * Loads the activities list through the host's events listener and shows it with an adapter built
 * for the activities tab.
 */
package com.daltenor.maties.fragment;

import android.view.View;

import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.adapter.EventListAdapter;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.constants.MatiesConstants;
import com.daltenor.maties.fragment.interfaces.ApiResponseHandler;

import java.util.List;

/**
 * Activities tab. It requests the ACTIVITIES list type and creates its adapter for TAB_ACTIVITIES.
 */
public class FragmentActivitiesList extends AbstractEventListFragment {

    private static final String TAG = FragmentEventsList.class.getSimpleName();


    @Override
    protected void fetchList(Boolean refresh) {
        // Skipped while analyticsManager is unset, as on the initial load.
        if(analyticsManager != null){
            analyticsManager.event("view_event_list_activity");
        }
        // Both indicators are shown for every fetch, the initial one and pull-to-refresh alike,
        // and both callbacks hide them.
        mSwipeRefreshLayout.setRefreshing(true);
        mProgressBar.setVisibility(View.VISIBLE);

        // refresh is passed through unchanged.
        mEventsListener.requestEventList(MatiesConstants.EVENT_LIST_TYPES.ACTIVITIES, new ApiResponseHandler<List<Event>>() {
            @Override
            public void onResponse(List<Event> response) {

                // Each response builds a new adapter over the returned list rather than updating
                // the existing one.
                adapter = new EventListAdapter(getActivity(), getActivity(), R.layout.list_item_event, response, listView, EventsFragment.TAB_ACTIVITIES);

                listView.setAdapter(adapter);
                // A zero change duration keeps item change animations from running when rows
                // update.
                listView.getItemAnimator().setChangeDuration(0L);

                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
            }
        }, refresh);
    }

}

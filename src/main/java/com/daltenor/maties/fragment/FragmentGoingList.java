/*
 * Asks the inherited events listener for the GOING event list and shows it in the inherited list
 * view, with the swipe-refresh spinner and the progress bar visible while the request runs. A
 * successful answer replaces the adapter with one built over the returned events. Both callbacks
 * hide the two indicators, so the loading state ends whether the request succeeds or fails.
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
 * Event list requested as the GOING list type; every successful response builds a new adapter and sets it
 * on the list instead of updating the old one.
 */
public class FragmentGoingList extends AbstractEventListFragment {
    private static final String TAG = FragmentGoingList.class.getSimpleName();

    @Override
    protected void fetchList(Boolean refresh) {

        // Analytics is optional: without a manager only the event is skipped, and the fetch still
        // runs.
        if (analyticsManager != null) {
            analyticsManager.event("view_event_list_going");
        }

        mSwipeRefreshLayout.setRefreshing(true);
        mProgressBar.setVisibility(View.VISIBLE);

        // refresh is handed on unchanged; the listener decides what it means.
        mEventsListener.requestEventList(MatiesConstants.EVENT_LIST_TYPES.GOING, new ApiResponseHandler<List<Event>>() {
            @Override
            public void onResponse(List<Event> response) {
                // The only differences from the interested list are this tab constant, the list
                // type and the analytics event.
                adapter = new EventListAdapter(getActivity(), getActivity(), R.layout.list_item_event, response, listView, EventsFragment.TAB_GOING);
                listView.setAdapter(adapter);
                // A zero change duration makes item changes redraw at once instead of animating.
                listView.getItemAnimator().setChangeDuration(0);
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error whatever adapter the list already had stays in place; only the
                // indicators are cleared.
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
            }
        }, refresh);
    }
}

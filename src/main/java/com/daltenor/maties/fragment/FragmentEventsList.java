/*
 * Loads the all-events list through the host's events listener and binds it to the swipe list with
 * the events-tab adapter.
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
 * All-events tab. It requests the EVENTS list type and creates its adapter for TAB_EVENTS.
 */
public class FragmentEventsList extends AbstractEventListFragment {

    private static final String TAG = FragmentEventsList.class.getSimpleName();

    @Override
    protected void fetchList(Boolean refresh) {
        // The analytics event is logged only once onResume has provided analyticsManager.
        if(analyticsManager != null){
            analyticsManager.event("view_event_list_all");
        }
        mSwipeRefreshLayout.setRefreshing(true);
        mProgressBar.setVisibility(View.VISIBLE);

        // refresh is passed through unchanged.
        mEventsListener.requestEventList(MatiesConstants.EVENT_LIST_TYPES.EVENTS, new ApiResponseHandler<List<Event>>() {
            @Override
            public void onResponse(List<Event> response) {

                // A null response keeps the previous adapter and list, but the indicators are
                // still hidden below.
                if(response != null) {
                    adapter = new EventListAdapter(getActivity(), getActivity(), R.layout.list_item_event, response, listView, EventsFragment.TAB_EVENTS);

                    listView.setAdapter(adapter);
                    // Change animations are turned off so that rows updated in place do not
                    // animate.
                    listView.getItemAnimator().setChangeDuration(0L);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the current list stays as it is; only the loading indicators are
                // cleared.
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
            }
        }, refresh);
    }
}

/*
 * Host contract for an events fragment: load event lists by type through a callback, accept
 * updated events, open one by position and refresh all lists.
 */
package com.daltenor.maties.fragment.interfaces;

import com.daltenor.maties.api.dtos.Event;

import java.util.List;

public interface EventsFragmentInteractionListener {
    public void requestEventList(Integer eventListType, ApiResponseHandler<List<Event>> listener, Boolean refresh);

    public void onEventUpdated(Event event);

    public void onFragmentOpenEvent(int position);

    void refreshEventsLists();
}

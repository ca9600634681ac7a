/*
 * Declares one operation that takes an Event and returns an Event.
 */
package com.daltenor.maties.communication;

import com.daltenor.maties.api.dtos.Event;

public interface IAsyncTask {

    Event getEvent(Event e);
}

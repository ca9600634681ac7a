/*
 * Callback contract whose single method receives an EventData value.
 */
package com.daltenor.maties.communication;

import com.daltenor.maties.api.dtos.EventData;

public interface OnTaskCompleted{
    void onTaskCompleted(EventData event_data);
}

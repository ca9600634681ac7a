package com.daltenor.maties.communication;

import com.daltenor.maties.model.EventData;

/**
 * Callback that receives the EventData produced by a finished task.
 */
public interface OnTaskCompleted{
    void onTaskCompleted(EventData event_data);
}

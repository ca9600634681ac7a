/*
 * Integer request codes 111 and 112 for event screens, distinct from the 113 used in
 * TeamsConstants.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.activity.BaseActivity;

public class EventsConstants extends AbstractConstants {

    public static final int ACTIVITY_PERMISSION_ADD_TO_CALENDAR = 112;
    public static final int ACTIVITY_CODE_EVENTLIST = 111;

    EventsConstants(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void populateArrays() {

    }
}

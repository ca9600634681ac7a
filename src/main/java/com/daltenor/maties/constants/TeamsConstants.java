/*
 * Bundle extra keys for a team and its past fixtures, upcoming fixtures and tweets, plus request
 * code 113. That code sits beside 111 and 112 in EventsConstants, and all three values differ.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.activity.BaseActivity;

public class TeamsConstants extends AbstractConstants {

    public static final String BUNDLE_EXTRA_TEAM_DETAIL_TEAM = "team";
    public static final String BUNDLE_EXTRA_PAST_FIXTURES = "past_fixtures";
    public static final String BUNDLE_EXTRA_UPCOMING_FIXTURES = "upcoming_fixtures";
    public static final String BUNDLE_EXTRA_TWEETS = "tweets";

    public static final int ACTIVITY_CODE_TEAM_FOLLOW = 113;

    TeamsConstants(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void populateArrays() {

    }
}

/*
 * Retry counts and millisecond timeouts for requests, with the login values kept separate from the
 * defaults.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.activity.BaseActivity;

public class ApiConstants extends AbstractConstants {

    public static final int LOGIN_MAX_RETRIES = 0;
    public static final int DEFAULT_MAX_RETRIES = 1;
    /**
     * 6000 ms is six seconds; login uses the same value.
     */
    public static final int DEFAULT_TIMEOUT_MS = 6000;
    public static final int LOGIN_TIMEOUT_MS = 6000;

    private BaseActivity activity;

    ApiConstants(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void populateArrays() {

    }
}

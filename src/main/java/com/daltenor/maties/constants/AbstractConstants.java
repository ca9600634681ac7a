/*
 * Base class that stores an activity and has each subclass fill its arrays while it is being
 * constructed.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.activity.BaseActivity;

public abstract class AbstractConstants {

    protected BaseActivity activity;

    AbstractConstants(BaseActivity activity){
        this.activity = activity;
        // Runs before the subclass's field initializers and constructor body, so overrides may
        // rely only on the activity set just above.
        populateArrays();
    }

    protected abstract void populateArrays();
}

/*
 * Key strings for notification bundle extras: title and body, plus sent time and message id.
 * ConstantsManager does not create this class, but its static fields work without any instance.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.activity.BaseActivity;

public class NotificationsConstants extends AbstractConstants {

    //----------------- NOTIFICATIONS ----------------//
    //--
    //-- A: Maties ---//
    //--
    public static final String BUNDLE_EXTRA_NOTIFICATION_TITLE = "title";
    public static final String BUNDLE_EXTRA_NOTIFICATION_BODY = "body";
    public static final String BUNDLE_EXTRA_NOTIFICATION_SENT = "google.sent_time";
    public static final String BUNDLE_EXTRA_NOTIFICATION_MESSAGE_ID = "google.message_id";

    NotificationsConstants(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void populateArrays() {

    }
}

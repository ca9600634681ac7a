/*
 * Thin wrapper over Firebase Analytics that logs events and sets user properties, catching and
 * printing any Exception so analytics calls do not throw it to callers.
 */
package com.daltenor.maties.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {

    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsManager(Context context) {
        this.context = context;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs the tag as an event with an empty parameter bundle.
     */
    public void event(String tag) {
        try {
            this.mFirebaseAnalytics.logEvent(tag, new Bundle());
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs a login event carrying the caller's bundle as its parameters.
     */
    public void login(Bundle b) {
        try {
            this.mFirebaseAnalytics.logEvent("login", b);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void property(String property, String value) {
        try {
            this.mFirebaseAnalytics.setUserProperty(property, value);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}

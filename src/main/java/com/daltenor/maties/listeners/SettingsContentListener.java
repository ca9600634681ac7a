/*
 * Reacts to a choice in the content radio group by saving it locally, sending it to the server and
 * refreshing the screens that depend on it. The checked button id is mapped to an option string,
 * which is written to preferences before the request is sent, so the local choice stands even if
 * the server call fails. A progress indicator is shown before the request and hidden in both the
 * success and error callbacks, and the option is also recorded as an analytics user property.
 */
package com.daltenor.maties.listeners;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.api.SettingsController;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.constants.MatiesConstants;
import com.daltenor.maties.constants.SettingsConstants;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;

public class SettingsContentListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Host activity; every use casts it to BaseActivity, so it must extend that class.
     */
    private Activity activity;

    public SettingsContentListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        ((BaseActivity)activity).getAnalyticsManager().event("action_settings_content");

        // The mapped option string is used for the preference, the server request and the
        // analytics property alike.
        String optionValue = SettingsConstants.CONTENT_ID_MAPPING.get(id);
        ((BaseActivity)activity).setPreference(MATIES_PREFERENCES.SETTINGS_CONTENT, optionValue);

        // do API call
        ((BaseActivity)activity).showProgress();
        SettingsController.setContent(activity, optionValue, new Response.Listener<SimpleResponse>() {
            @Override
            public void onResponse(SimpleResponse response) {
                System.out.println(response.toString());
                ((BaseActivity)activity).hideProgress();
            }
        }, new DaltenorErrorListener(activity) {
            // On failure the saved preference keeps the new choice; the user only sees a snackbar
            // on the content root view, and progress is hidden as on success.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.error_content_update_failed), Snackbar.LENGTH_LONG).show();
                ((BaseActivity)activity).hideProgress();
            }
        });


        ((BaseActivity)activity).getAnalyticsManager().property("content_preference", optionValue);
        // The class name is compared as a string; outside QuickSettingsActivity the host is cast
        // to MainActivity so its event lists and nav drawer reflect the new content choice.
        if (!activity.getClass().getName().equals("com.daltenor.maties.activity.QuickSettingsActivity")) {
            ((MainActivity) activity).refreshEventsLists();
            ((BaseActivity) activity).refreshNavDrawer(MatiesConstants.SCREENS.SETTINGS);
        }
    }
}

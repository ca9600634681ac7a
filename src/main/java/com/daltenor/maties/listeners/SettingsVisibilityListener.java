/*
 * Handles a visibility choice from a radio group: the checked id is mapped to an option string,
 * stored as a preference, then sent to the server while a progress indicator is shown. Both
 * callbacks end in finishApiCall, which hides the indicator; a failure also shows a snackbar but
 * leaves the saved preference at the new choice.
 */
package com.daltenor.maties.listeners;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.api.SettingsController;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.constants.SettingsConstants;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;

public class SettingsVisibilityListener implements RadioGroup.OnCheckedChangeListener {

    private Activity activity;

    public SettingsVisibilityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        ((BaseActivity) activity).getAnalyticsManager().event("action_settings_visibility");

        // The same mapped string is stored locally and sent to the server.
        String optionValue = SettingsConstants.VISIBILITY_ID_MAPPING.get(id);
        ((BaseActivity) activity).setPreference(MATIES_PREFERENCES.SETTINGS_VISIBILITY, optionValue);

        // do API call
        ((BaseActivity) activity).showProgress();
        SettingsController.setVisibility(activity, optionValue, new Response.Listener<SimpleResponse>() {
            @Override
            public void onResponse(SimpleResponse response) {
                System.out.println(response.toString());
                finishApiCall();
            }
        }, new DaltenorErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The snackbar is anchored to the activity's content root view.
                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.error_visibility_update_failed), Snackbar.LENGTH_LONG).show();
                finishApiCall();
            }
        });
    }

    /**
     * Shared by the success and error paths so the indicator is hidden whichever callback runs.
     */
    private void finishApiCall() {
        ((BaseActivity) activity).hideProgress();
    }
}

/*
 * Applies a language choice from a radio group with no server call. The checked id is mapped to an
 * option string that is saved as a preference and set as an analytics property, then the
 * application locale is switched and the constants manager rebuilds its arrays before the host is
 * told the language changed. The host must be a BaseActivity whose application is a
 * MatiesApplication, as both are cast without checks.
 */
package com.daltenor.maties.listeners;

import android.app.Activity;
import android.widget.RadioGroup;

import com.daltenor.maties.MatiesApplication;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.activity.QuickSettingsActivity;
import com.daltenor.maties.constants.SettingsConstants;
import com.daltenor.maties.fragment.BaseFragment;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;

public class SettingsLanguageListener implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = SettingsLanguageListener.class.getSimpleName();
    private Activity activity;
    /**
     * Set only by the two-argument constructor; with the one-argument form it stays null and that
     * null is passed to onLanguageChanged.
     */
    private BaseFragment fragment;

    public SettingsLanguageListener(Activity activity) {
        this.activity = activity;
    }

    public SettingsLanguageListener(Activity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        ((BaseActivity)activity).getAnalyticsManager().event("action_settings_language");

        // The mapped string drives both the saved preference and the locale choice below; any
        // value other than afrikaans or xhosa falls back to the English locale.
        String optionValue = SettingsConstants.LANGUAGE_ID_MAPPING.get(id);
        ((BaseActivity)activity).setPreference(MATIES_PREFERENCES.SETTINGS_LANGUAGE, optionValue);

        // update for the real time analytics values
        ((BaseActivity)activity).getAnalyticsManager().property("language_preference", optionValue);

        // update locale according to language
        if (optionValue.equals("afrikaans")) {
            ((MatiesApplication)activity.getApplication()).setLocale(SettingsConstants.LOCALE_AFRIKAANS);
        } else if (optionValue.equals("xhosa")) {
            ((MatiesApplication)activity.getApplication()).setLocale(SettingsConstants.LOCALE_XHOSA);
        } else {
            ((MatiesApplication)activity.getApplication()).setLocale(SettingsConstants.LOCALE_ENGLISH);
        }

        ((BaseActivity)activity).getConstantsManager().populateArrays();

        // populateArrays runs after setLocale so the rebuilt arrays use the new locale. Inside
        // QuickSettingsActivity the activity itself is passed as the changed screen; elsewhere the
        // stored fragment is.
        if (!activity.getClass().getName().equals("com.daltenor.maties.activity.QuickSettingsActivity")) {
            ((BaseActivity)activity).onLanguageChanged(fragment);
        } else {
            ((BaseActivity)activity).onLanguageChanged((QuickSettingsActivity)activity);
        }
    }
}

/*
 * Quick settings screen where the user picks a language, a content option and a visibility option
 * from three radio groups, each preselected from its stored preference. Each group is rebuilt
 * through DaltenorRadioGroup.Builder, which takes the option labels and ids, a listener, and the
 * stored value with its id mapping. The content and visibility listeners are passed to the
 * builder, while the language listener is attached only after its group is built. Opening the
 * screen logs an analytics event, and Continue opens MainActivity.
 */
package com.daltenor.maties.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.constants.SettingsConstants;
import com.daltenor.maties.listeners.SettingsContentListener;
import com.daltenor.maties.listeners.SettingsLanguageListener;
import com.daltenor.maties.listeners.SettingsVisibilityListener;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.widget.DaltenorRadioGroup;

public class QuickSettingsActivity extends BaseActivity {
    private static final String TAG = QuickSettingsActivity.class.getSimpleName();
    private TextView title;
    private TextView description;

    private DaltenorRadioGroup rgLanguages;
    private DaltenorRadioGroup rgContent;
    private DaltenorRadioGroup rgVisibility;

    private Button continueBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_settings);

        analyticsManager.event("view_settings_quick");

        initializeToolbar();

        title = (TextView) findViewById(R.id.title_tv);
        description = (TextView) findViewById(R.id.description_tv);

        continueBtn = (Button) findViewById(R.id.continue_btn);
        continueBtn.setOnClickListener(finishSettings);

        // The stored values are read before the groups are built so that each builder's value()
        // call can preselect the matching option through its id mapping.
        String languageOptionValue = getPreferenceOption(PreferencesManager.MATIES_PREFERENCES.SETTINGS_LANGUAGE);
        String contentOptionValue = getPreferenceOption(PreferencesManager.MATIES_PREFERENCES.SETTINGS_CONTENT);
        String visibilityOptionValue = getPreferenceOption(PreferencesManager.MATIES_PREFERENCES.SETTINGS_VISIBILITY);

        rgLanguages = (DaltenorRadioGroup) findViewById(R.id.rgLanguage);
        rgContent = (DaltenorRadioGroup) findViewById(R.id.rgContent);
        rgVisibility = (DaltenorRadioGroup) findViewById(R.id.rgVisibility);

        // The builder wraps the group found in the layout, and its result replaces the field, so
        // later code uses the built group.
        rgLanguages = new DaltenorRadioGroup.Builder(rgLanguages)
        .items(SettingsConstants.LANGUAGES_ARR, SettingsConstants.LANGUAGES_ID_ARR)
        .listener(null)
        .value(languageOptionValue, SettingsConstants.LANGUAGE_ID_MAPPING)
        .build();

        rgContent = new DaltenorRadioGroup.Builder(rgContent)
        .items(SettingsConstants.CONTENT_ARR, SettingsConstants.CONTENT_ID_ARR)
        .listener(new SettingsContentListener(this))
        .value(contentOptionValue, SettingsConstants.CONTENT_ID_MAPPING)
        .build();

        rgVisibility = new DaltenorRadioGroup.Builder(rgVisibility)
        .items(SettingsConstants.VISIBILITIES_ARR, SettingsConstants.VISIBILITIES_ID_ARR)
        .listener(new SettingsVisibilityListener(this))
        .value(visibilityOptionValue, SettingsConstants.VISIBILITY_ID_MAPPING)
        .build();

        // The language group gets no listener from its builder; this is where its listener is
        // attached.
        rgLanguages.setOnCheckedChangeListener(new SettingsLanguageListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume, not only on create.
        mToolbar.setTitle(getString(R.string.screen_settings));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Starts MainActivity without finishing this activity, so it stays on the back stack beneath
     * the main screen.
     */
    private View.OnClickListener finishSettings = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(QuickSettingsActivity.this, MainActivity.class);
            QuickSettingsActivity.this.startActivity(intent);
        }
    };
}

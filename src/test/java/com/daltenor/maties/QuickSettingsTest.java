/*
 * Drives the quick settings screen shown after sign-in against the test server. The screen opens
 * with the stored choices checked and sends them. It then sends and stores the user's new choices,
 * rebuilds itself in Afrikaans when the language changes, and starts the main screen on continue.
 * The radio helper looks a button up inside its group view, so one lookup names both the group and
 * the button id.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.activity.QuickSettingsActivity;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 2: the quick settings after sign-in, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void choosesSettingsThenContinues() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("student");
        final PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());
        // Storing "staff" makes the stored content differ from the student's seeded value, so the
        // server only ends up holding "staff" if the screen sends what it found in preferences.
        preferences.setValue(MATIES_PREFERENCES.SETTINGS_CONTENT, "staff");
        ActivityController<QuickSettingsActivity> controller = Robolectric.buildActivity(QuickSettingsActivity.class).setup();
        QuickSettingsActivity activity = controller.get();

        // Ids 0-2 language, 3-5 content, 6-7 visibility (SettingsConstants)
        assertTrue(radio(activity, R.id.rgLanguage, 0).isChecked());
        // By the id ranges below, content runs from 3 to 5, so 4 is the second content button; it
        // is the one checked because of the stored "staff".
        assertTrue(radio(activity, R.id.rgContent, 4).isChecked());
        // No visibility was stored by this test, yet button 7 is expected checked, and the server
        // is later expected to hold "private".
        assertTrue(radio(activity, R.id.rgVisibility, 7).isChecked());

        // Checking the stored choices as the groups are built sends them (the seed has student and
        // public); they land before the user's choices are sent
        final Map<String, Object> settings = (Map<String, Object>) TestSupport.server.user("student").get("settings");
        // settings is the server's live map for the student, read afresh on each check, so the
        // lambda sees values that arrive after this line.
        TestSupport.waitFor(() -> "staff".equals(settings.get("content")) && "private".equals(settings.get("visibility")));
        // Clicking content 5 and visibility 6 should turn the server's values into "both" and
        // "public", which the next wait checks before the local preferences are compared.
        radio(activity, R.id.rgContent, 5).performClick();
        radio(activity, R.id.rgVisibility, 6).performClick();
        TestSupport.waitFor(() -> "both".equals(settings.get("content")) && "public".equals(settings.get("visibility")));
        assertEquals("both", preferences.getOption(MATIES_PREFERENCES.SETTINGS_CONTENT));
        assertEquals("public", preferences.getOption(MATIES_PREFERENCES.SETTINGS_VISIBILITY));

        // The screen is recreated in the new language
        radio(activity, R.id.rgLanguage, 1).performClick();
        // Idling the main looper lets the recreation triggered by the language click run;
        // controller.get() then returns the new instance, and the old reference would point at the
        // destroyed screen.
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        assertEquals("afrikaans", preferences.getOption(MATIES_PREFERENCES.SETTINGS_LANGUAGE));
        // Both the title and the action bar title are read from the rebuilt screen, so Afrikaans
        // text here shows that the resources were reloaded, not only that the preference changed.
        assertEquals("Welkom", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Instellings", activity.getSupportActionBar().getTitle().toString());
        assertTrue(radio(activity, R.id.rgLanguage, 1).isChecked());

        // The continue button is clicked on the recreated activity, since the one clicked before
        // the language change is gone.
        activity.findViewById(R.id.continue_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searching under the group first means an id is only found inside that group; a wrong group
     * gives null, and the caller's isChecked or performClick then throws.
     */
    private static RadioButton radio(QuickSettingsActivity activity, int group, int id) {
        return (RadioButton) activity.findViewById(group).findViewById(id);
    }
}

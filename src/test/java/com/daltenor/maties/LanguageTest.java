/*
 * Checks that choosing a language relabels screens, and that the label arrays in SettingsConstants
 * line up with the option ids and preference maps in all three locales. The first test picks
 * Afrikaans on the settings screen and isiXhosa on quick settings by clicking options by numeric
 * id, then sets the application locale back to English and builds a new MainActivity to see the
 * stored choice applied again. The second test switches the locale, repopulates the arrays through
 * getConstantsManager, and compares the shown labels with those reached from id to mapping to
 * string resource.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.activity.LoginActivity;
import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.activity.QuickSettingsActivity;
import com.daltenor.maties.constants.SettingsConstants;
import com.daltenor.maties.model.NavDrawItem;
import com.daltenor.maties.util.PreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 2: a language choice relabels the app and holds after a restart; SettingsConstants' rules. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Searches only inside the group view, so a numeric option id such as 1 or 4 resolves to that
     * group's own option.
     */
    static String text(BaseActivity a, int group, int view) {
        return ((TextView) a.findViewById(group).findViewById(view)).getText().toString();
    }

    @Test
    public void languageRelabelsTheAppAndHoldsAfterRestart() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("student");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsTest.openSettings(a);

        // Afrikaans in settings: title, drawer and a new settings screen in Afrikaans
        a.findViewById(R.id.rgLanguage).findViewById(1).performClick();
        // Lets the relabelling and any screen re-creation finish before titles are read.
        TestSupport.idle();
        assertEquals("Instellings", DrawerTest.title(a));
        // Drawer position 4 is the settings entry, which stays marked active after the relabel.
        NavDrawItem settings = (NavDrawItem) ((ListView) a.findViewById(R.id.drawer_listview)).getAdapter().getItem(4);
        assertEquals("Instellings", settings.getTitle());
        assertTrue(settings.getActive());
        assertEquals("Afrikaans", text(a, R.id.rgLanguage, R.id.selected));
        // Content option id 4 reads Personeel, the same word as the Staff column of the Afrikaans
        // row in the table below.
        assertEquals("Personeel", text(a, R.id.rgContent, 4));
        assertEquals("Meld af", text(a, R.id.btnLogout, R.id.btnLogout));

        // isiXhosa in quick settings: the screen is made again in isiXhosa
        ActivityController<QuickSettingsActivity> quick = Robolectric.buildActivity(QuickSettingsActivity.class).setup();
        quick.get().findViewById(R.id.rgLanguage).findViewById(2).performClick();
        // Option id 2 is isiXhosa, index 2 of the language labels; the quick settings screen is
        // rebuilt before its button is read.
        TestSupport.idle();
        assertEquals("Qhubeka", text(quick.get(), R.id.continue_btn, R.id.continue_btn));
        assertEquals("Useto", DrawerTest.title(quick.get()));

        // A restarted app starts in English until initLocale applies the stored choice
        ((MatiesApplication) a.getApplication()).setLocale(SettingsConstants.LOCALE_ENGLISH);
        // The fresh MainActivity is expected to show a non-English title although setLocale just
        // chose English, so the stored choice is applied while it starts.
        assertEquals("Iziganeko", DrawerTest.title(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    /** Label i of each group is, in every language, the label of the option of its i-th id. */
    @Test
    public void idsMapToTheirLabelsInEachLocale() {
        // create() is enough here, since only resources and the constants manager are used.
        BaseActivity a = Robolectric.buildActivity(LoginActivity.class).create().get();
        String[][] labels = {
                {"English", "Afrikaans", "isiXhosa", "Student", "Staff", "Both", "Public", "Anonymous"},
                {"Engels", "Afrikaans", "Xhosa", "Student", "Personeel", "Albei", "Publiek", "Anoniem"},
                {"isiNgesi", "isiBhulu", "isiXhosa", "Umfundi", "Abasebenzi", "Zombini", "Esidlangalaleni", "Ngaphandle kwegama"}};
        // l indexes both the locale array and the row of labels, so the two must list the locales
        // in the same order.
        for (int l = 0; l < 3; l++) {
            ((MatiesApplication) a.getApplication()).setLocale(new java.util.Locale[]{SettingsConstants.LOCALE_ENGLISH,
                    SettingsConstants.LOCALE_AFRIKAANS, SettingsConstants.LOCALE_XHOSA}[l]);
            // populateArrays must run after each setLocale, as the arrays hold strings resolved in
            // the locale current when they were filled.
            a.getConstantsManager().populateArrays();
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size and
            // addAll would throw.
            List<String> shown = new ArrayList<>(Arrays.asList(SettingsConstants.LANGUAGES_ARR));
            shown.addAll(Arrays.asList(SettingsConstants.CONTENT_ARR));
            shown.addAll(Arrays.asList(SettingsConstants.VISIBILITIES_ARR));
            assertEquals(Arrays.asList(labels[l]), shown);

            List<String> options = labels(a, SettingsConstants.LANGUAGES_ID_ARR, SettingsConstants.LANGUAGE_ID_MAPPING, PreferencesManager.LANGUAGE_OPTIONS);
            options.addAll(labels(a, SettingsConstants.CONTENT_ID_ARR, SettingsConstants.CONTENT_ID_MAPPING, PreferencesManager.CONTENT_OPTIONS));
            options.addAll(labels(a, SettingsConstants.VISIBILITIES_ID_ARR, SettingsConstants.VISIBILITY_ID_MAPPING, PreferencesManager.VISIBILITY_OPTIONS));
            // Equal lists mean the i-th label shown is the label of the option reached from the
            // i-th id.
            assertEquals(shown, options);
        }
    }

    static List<String> labels(BaseActivity a, List<Integer> ids, Map<Integer, String> mapping, Map<String, Integer> options) {
        List<String> labels = new ArrayList<>();
        for (int id : ids) {
            // An id maps to a key, the key to a string resource id, and getString resolves that in
            // the current locale; a key missing from options gives null, which throws on unboxing.
            labels.add(a.getString(options.get(mapping.get(id))));
        }
        return labels;
    }
}

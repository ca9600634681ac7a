/*
 * Walks every preference key and checks that its default reads back with the declared type. For
 * option keys, the default must be one of the options. Then one value of each kind is stored and
 * read back, and removing a key must bring back its default.
 */
package com.daltenor.maties.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daltenor.maties.R;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;
import com.daltenor.maties.util.PreferencesManager.PrefType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each key keeps its type and default; option keys store the option and answer its display text.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

    @Test
    public void typesDefaultsAndOptions() {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesManager preferences = new PreferencesManager(app);

        // Every default reads back as its type; an option default is one of its options
        for (MATIES_PREFERENCES pref : MATIES_PREFERENCES.values()) {
            // For option keys, getValue returns the option's display string, while getOption
            // returns the stored option key itself.
            Object value = preferences.getValue(pref);
            if (pref.getPrefType() == PrefType.Option) {
                assertTrue(pref.name(), pref.getOptions().containsKey(pref.getDefaultValue()));
                // The options map goes from option key to string resource id, so the display text
                // is resolved through app.getString.
                assertEquals(pref.name(), app.getString(pref.getOptions().get(pref.getDefaultValue())), value);
                assertEquals(pref.getDefaultValue(), preferences.getOption(pref));
            } else {
                assertEquals(pref.name(), pref.getDefaultValue(), value);
                // This ties each PrefType name to the boxed class name of the value, for example
                // Integer, Long, Boolean or String. Renaming a PrefType breaks this check.
                assertEquals(pref.name(), pref.getPrefType().name(), value.getClass().getSimpleName());
            }
        }

        preferences.setValue(MATIES_PREFERENCES.APP_VERSION, 3);
        // The L suffix makes this a Long, matching the key's Long type; a plain int literal would
        // not compile here, since the value does not fit in an int.
        preferences.setValue(MATIES_PREFERENCES.NOTIFICATION_SENT, 1500000000000L);
        preferences.setValue(MATIES_PREFERENCES.USER_HAS_SIGNED_IN, true);
        preferences.setValue(MATIES_PREFERENCES.USER_AUTH_TOKEN, "abc");
        // "xhosa" must be one of this key's option keys, since its display text is expected to be
        // R.string.xhosa.
        preferences.setValue(MATIES_PREFERENCES.SETTINGS_LANGUAGE, "xhosa");
        assertEquals(3, preferences.getValue(MATIES_PREFERENCES.APP_VERSION));
        assertEquals(1500000000000L, preferences.getValue(MATIES_PREFERENCES.NOTIFICATION_SENT));
        assertEquals(true, preferences.getValue(MATIES_PREFERENCES.USER_HAS_SIGNED_IN));
        assertEquals("abc", preferences.getValue(MATIES_PREFERENCES.USER_AUTH_TOKEN));
        assertEquals("xhosa", preferences.getOption(MATIES_PREFERENCES.SETTINGS_LANGUAGE));
        assertEquals(app.getString(R.string.xhosa), preferences.getValue(MATIES_PREFERENCES.SETTINGS_LANGUAGE));

        // After removal the stored value is gone, so the read falls back to the key's default.
        preferences.remove(MATIES_PREFERENCES.USER_AUTH_TOKEN);
        assertEquals("123456", preferences.getValue(MATIES_PREFERENCES.USER_AUTH_TOKEN));
    }
}

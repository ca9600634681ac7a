/*
 * Signs in as staff, sets the stored app version to 0 and gives the shadow telephony service a
 * device id. It then opens QuickSettingsActivity and waits for the stored version to reach 1 while
 * the server's staff settings receive the Firebase token and the device id. Next it clears the
 * token on the server and resumes the screen, showing that nothing is sent again at the same
 * version. Finally it takes away the phone-state permission, resets the version and checks that
 * the version stays 0.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.daltenor.maties.activity.QuickSettingsActivity;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 3: a signed-in screen registers the device once per app version, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    @Test
    @SuppressWarnings("unchecked")
    public void registersOncePerAppVersion() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("staff");
        final PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());
        // Starting at 0 makes the stored version differ from the 1 the screen writes once
        // registration succeeds.
        preferences.setValue(MATIES_PREFERENCES.APP_VERSION, 0);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");

        ActivityController<QuickSettingsActivity> controller = Robolectric.buildActivity(QuickSettingsActivity.class).setup();
        // This is the server's own live map for the staff user, so later reads see what the app
        // sent.
        final Map<String, Object> settings = (Map<String, Object>) TestSupport.server.user("staff").get("settings");
        // Registration is asynchronous, and the stored version turning 1 marks it as done.
        TestSupport.waitFor(() -> Integer.valueOf(1).equals(preferences.getValue(MATIES_PREFERENCES.APP_VERSION)));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), settings.get("firebase_token"));
        assertEquals("356938035643809", settings.get("device_id"));

        // The map belongs to the server, so the test edits it while holding the server object's
        // monitor.
        synchronized (TestSupport.server) {
            // Clearing the token on the server makes any second registration show up as a non-null
            // value.
            settings.put("firebase_token", null);
        }
        controller.pause().resume();
        TestSupport.idle();
        // Still null, so resuming at the same stored version sent nothing.
        assertNull(settings.get("firebase_token"));

        // With the phone-state permission taken back, an update waits for it instead of crashing
        shadowOf(telephony).setReadPhoneStatePermission(false);
        preferences.setValue(MATIES_PREFERENCES.APP_VERSION, 0);
        controller.pause().resume();
        TestSupport.idle();
        // Without the permission the update does not complete, so the version is left at 0 rather
        // than set to 1.
        assertEquals(0, preferences.getValue(MATIES_PREFERENCES.APP_VERSION));
    }
}

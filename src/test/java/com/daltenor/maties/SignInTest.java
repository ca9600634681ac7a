/*
 * Signs in from the login screen against the test server, first with an empty password, then a
 * wrong one, then the right one. It then starts the login screen again to see it skip straight to
 * the main screen. Each attempt goes through the type helper, which fills both fields and clicks
 * the button. The preferences object reads the values the screen stores: token, signed-in flag,
 * profile name and push setting.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.daltenor.maties.activity.LoginActivity;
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

/**
 * Job 1: signing in from the launcher against the API stand-in, and starting again signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signsInThenStartsSignedIn() throws Exception {
        TestSupport.startServer();
        // The user allows the phone state, so the screen asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        final PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());
        // setup() runs the full create, start and resume sequence, so the button's click handler
        // is in place before type is called.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final TextView error = (TextView) login.findViewById(R.id.login_error);

        // A right username with an empty password is refused here; sent, the server would refuse
        // it as wrong credentials
        type(login, "visitor", "");
        // The empty-password refusal needs no server reply, so idling the looper is enough; the
        // wrong-password case below has to wait for the server's answer.
        TestSupport.idle();
        assertEquals(login.getString(R.string.login_error_empty), error.getText().toString());

        type(login, "visitor", "wrong");
        TestSupport.waitFor(() -> error.getText().toString().equals(login.getString(R.string.login_error_credentials)));
        // A refused sign-in leaves the screen open, starts nothing and keeps the signed-in flag
        // false.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse((Boolean) preferences.getValue(MATIES_PREFERENCES.USER_HAS_SIGNED_IN));

        // The visitor's push setting is off, against the default on
        type(login, "visitor", "visitor123");
        // The wait covers both the finish and the push flag, since the stored settings may land
        // after the screen starts finishing.
        TestSupport.waitFor(() -> login.isFinishing() && !(Boolean) preferences.getValue(MATIES_PREFERENCES.SETTINGS_PUSH_NOTIFICATIONS));
        Map<String, Object> visitor = TestSupport.server.user("visitor");
        // The stored token must be the same value the server holds for the visitor, not just any
        // non-empty token.
        assertEquals(visitor.get("token"), preferences.getValue(MATIES_PREFERENCES.USER_AUTH_TOKEN));
        assertTrue((Boolean) preferences.getValue(MATIES_PREFERENCES.USER_HAS_SIGNED_IN));
        assertEquals("Alex Green", preferences.getValue(MATIES_PREFERENCES.PROFILE_NAME));
        // A first sign-in goes to quick settings rather than straight to the main screen.
        assertEquals(QuickSettingsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // With the signed-in flag now stored, a fresh login screen finishes at once and starts the
        // main screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets both fields before clicking, so every attempt replaces the previous username and
     * password.
     */
    private static void type(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }
}

/*
 * Exercises the settings screen reached from the main screen's drawer. It checks the headers
 * against stored and server values and that only one expandable group is open at a time. It then
 * checks that changed choices reach both the server and preferences and that the cached lists are
 * rebuilt afterwards. It also covers a push reply arriving after leaving the screen, the error
 * messages once the server is stopped, and signing out back to the login screen. The static
 * helpers search views, read group headers and open settings, and the other tests in the package
 * can reuse them.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.daltenor.maties.activity.LoginActivity;
import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;
import com.daltenor.maties.widget.DaltenorExpandableRadioGroup;
import com.daltenor.maties.widget.ExpandableLayout;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the settings screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Walks the view tree depth first, OR-ing each child's result, so it returns true if any
     * TextView in the subtree shows exactly the text; for a plain View the loop never runs and
     * only the view itself is checked.
     */
    static boolean shows(View v, String text) {
        boolean found = v instanceof TextView && text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /**
     * Reads the group's "selected" TextView, which holds the label of the current choice, e.g.
     * "Student" for content before any click.
     */
    static String header(MainActivity a, int group) {
        return ((TextView) a.findViewById(group).findViewById(R.id.selected)).getText().toString();
    }

    static ExpandableLayout expandable(MainActivity a, int group) {
        return (ExpandableLayout) a.findViewById(group).findViewById(R.id.expandable_layout);
    }

    /**
     * Clicks drawer row 4 through the Robolectric shadow, then idles so the resulting fragment
     * change has run before the caller looks for the settings views.
     */
    static void openSettings(MainActivity a) throws Exception {
        shadowOf((ListView) a.findViewById(R.id.drawer_listview)).performItemClick(4);
        TestSupport.idle();
    }

    @Test
    public void settingsStoreAndPostTheChoicesAndLogOut() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("student");
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());
        // Visibility is stored locally as "public", so the header below shows "Public" even though
        // the server's student record is not changed here.
        preferences.setValue(MATIES_PREFERENCES.SETTINGS_VISIBILITY, "public");
        Map<String, Object> settings = (Map<String, Object>) TestSupport.server.user("student").get("settings");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings(a);

        assertEquals("English", header(a, R.id.rgLanguage));
        assertEquals("Student", header(a, R.id.rgContent));
        assertEquals("Public", header(a, R.id.rgVisibility));
        // The push switch starts checked, so the single click further down turns it off and the
        // server should receive false.
        assertTrue(((Switch) a.findViewById(R.id.switchButton)).isChecked());

        expandable(a, R.id.rgContent).getHeaderLayout().performClick();
        assertTrue(expandable(a, R.id.rgContent).isOpened());
        // Opening visibility closes content, which the next assertion checks: at most one group is
        // open at a time.
        expandable(a, R.id.rgVisibility).getHeaderLayout().performClick();
        assertTrue(expandable(a, R.id.rgVisibility).isOpened());
        assertFalse(expandable(a, R.id.rgContent).isOpened());

        // A listener stopped and resumed still keeps the header in step
        ((DaltenorExpandableRadioGroup) a.findViewById(R.id.rgContent)).stopListener();
        ((DaltenorExpandableRadioGroup) a.findViewById(R.id.rgContent)).resumeListener();
        // Content 5 maps to "both" and visibility 7 to "private" on the server, while the same
        // choice is stored locally as "anonymous", as the checks below show.
        a.findViewById(R.id.rgContent).findViewById(5).performClick();
        a.findViewById(R.id.rgVisibility).findViewById(7).performClick();
        a.findViewById(R.id.switchButton).performClick();
        TestSupport.waitFor(() -> "both".equals(settings.get("content")) && "private".equals(settings.get("visibility"))
                && Boolean.FALSE.equals(settings.get("push_notifications")));
        assertEquals("Both", header(a, R.id.rgContent));
        assertEquals("both", preferences.getOption(MATIES_PREFERENCES.SETTINGS_CONTENT));
        assertEquals("anonymous", preferences.getOption(MATIES_PREFERENCES.SETTINGS_VISIBILITY));
        assertEquals(false, preferences.getValue(MATIES_PREFERENCES.SETTINGS_PUSH_NOTIFICATIONS));

        // The cached lists were dropped: the events list now has the staff event too (4, not 3)
        a.onBackPressed();
        // The list, or its adapter, may still be null while the events screen is rebuilt after
        // going back, so both are checked before the item count.
        TestSupport.waitFor(() -> {
            RecyclerView list = (RecyclerView) a.findViewById(R.id.listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 4;
        });

        openSettings(a);
        // Leaving settings before the push answer comes (the stand-in answers nothing meanwhile):
        // the answer still hides the progress
        synchronized (TestSupport.server) {
            // Holding the server's monitor keeps the push request from being answered until after
            // back is pressed and two seconds of main-looper time have passed; the reply comes
            // once the block ends and idle() runs.
            a.findViewById(R.id.switchButton).performClick();
            a.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        TestSupport.idle();
        // The latest dialog is the progress shown for the push change, and it must be hidden even
        // though settings was left first.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        openSettings(a);
        // With the server stopped, every update below fails, and each click must show its own
        // error text.
        TestSupport.server.stop();
        View root = a.getWindow().getDecorView();
        // Content 4 and visibility 6 differ from the current "both" and "private", so each click
        // sends a request that can fail.
        a.findViewById(R.id.rgContent).findViewById(4).performClick();
        // The whole decor view is searched, so the message is found wherever in the window it
        // appears.
        TestSupport.waitFor(() -> shows(root, a.getString(R.string.error_content_update_failed)));
        a.findViewById(R.id.rgVisibility).findViewById(6).performClick();
        TestSupport.waitFor(() -> shows(root, a.getString(R.string.error_visibility_update_failed)));

        a.findViewById(R.id.btnLogout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.dialog_signout_message), shadowOf(dialog).getMessage());
        // Confirming the sign-out dialog should clear the signed-in flag, start the login screen
        // and finish this activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(false, preferences.getValue(MATIES_PREFERENCES.USER_HAS_SIGNED_IN));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}

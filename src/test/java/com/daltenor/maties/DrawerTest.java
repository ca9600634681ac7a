/*
 * Exercises MainActivity's navigation drawer for a signed-in student and for a visitor. onScreen
 * is the shared check: it compares the current fragment class and the toolbar title, then walks
 * every adapter row and requires that only the row at the given index is flagged active and drawn
 * in the nav_item_active colour. The first test clicks drawer rows 1 to 4 in turn and pauses and
 * resumes on the card screen. It then presses Back twice, once to return to events and once to
 * reach the exit dialog, whose positive button finishes the activity. The second test checks the
 * visitor's shorter drawer.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.fragment.CardFragment;
import com.daltenor.maties.fragment.EventsFragment;
import com.daltenor.maties.fragment.LeaderboardsListFragment;
import com.daltenor.maties.fragment.MatiesFollowingFragment;
import com.daltenor.maties.fragment.SettingsFragment;
import com.daltenor.maties.model.NavDrawItem;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: the drawer's items, header and active item, and Back. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    static String title(BaseActivity a) {
        // Reads the title the activity set on the toolbar with id R.id.toolbar.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** Checks the screen, its title and that only the item at active is active (drawn tinted). */
    static void onScreen(MainActivity a, Class<?> screen, String title, int active) {
        assertEquals(screen, a.getCurrentFragment().getClass());
        assertEquals(title, title(a));
        ListView drawer = (ListView) a.findViewById(R.id.drawer_listview);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, so the check sees what it
            // would draw now rather than a recycled view.
            TextView row = (TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.textTitle);
            assertEquals(i == active, ((NavDrawItem) drawer.getAdapter().getItem(i)).getActive());
            // The active row must use exactly the nav_item_active colour, and every other row must
            // not.
            assertEquals(i == active, row.getCurrentTextColor() == a.getResources().getColor(R.color.nav_item_active));
        }
    }

    @Test
    public void drawerOpensTheScreensAndBackReturnsToEvents() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("student");
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());
        // The header photo URL points at the test server's port, so the profile image loads from
        // it.
        preferences.setValue(MATIES_PREFERENCES.PROFILE_PHOTO, "http://localhost:" + TestSupport.server.port() + "/images/user-student.png");
        // Both preferences are written before setup(), so the activity finds them when it is
        // created.
        preferences.setValue(MATIES_PREFERENCES.SETTINGS_CONTENT, "both");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();

        assertEquals("Thandi Mokoena", ((TextView) a.findViewById(R.id.tvName)).getText().toString());
        // The profile image loads asynchronously, so this waits until a drawable has been set.
        TestSupport.waitFor(() -> ((ImageView) a.findViewById(R.id.imgProfile)).getDrawable() != null);
        onScreen(a, EventsFragment.class, "Events", 0);

        ListView drawer = (ListView) a.findViewById(R.id.drawer_listview);
        // The arrays are indexed by i - 1 because drawer row 0 is Events, which is already on
        // screen.
        Class<?>[] screens = {MatiesFollowingFragment.class, CardFragment.class, LeaderboardsListFragment.class, SettingsFragment.class};
        String[] titles = {"Maties", "Student card", "Leaderboards", "Settings"};
        for (int i = 1; i <= 4; i++) {
            // Clicks the list item at position i, just as a tap on that drawer row would.
            shadowOf(drawer).performItemClick(i);
            TestSupport.idle();
            onScreen(a, screens[i - 1], titles[i - 1], i);
            if (screens[i - 1] == CardFragment.class) {
                // The card keeps the role's title when the app comes back to the front
                controller.pause().resume();
                onScreen(a, CardFragment.class, "Student card", 2);
            }
        }

        // From a drawer screen, Back returns to Events with row 0 active rather than leaving the
        // app.
        a.onBackPressed();
        TestSupport.idle();
        onScreen(a, EventsFragment.class, "Events", 0);

        // On Events, Back shows the exit dialog instead of finishing straight away.
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.dialog_exit_message), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCardIsOnlyForStudentsAndStaff() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("visitor");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) a.findViewById(R.id.drawer_listview);
        // The student's drawer has rows 0 to 4. A visitor's has four rows, so with the card row
        // gone Leaderboards moves from index 3 to index 2.
        assertEquals(4, drawer.getAdapter().getCount());
        assertEquals("Leaderboards", ((NavDrawItem) drawer.getAdapter().getItem(2)).getTitle());
    }
}

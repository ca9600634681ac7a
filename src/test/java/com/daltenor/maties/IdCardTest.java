/*
 * Exercises the ID card screen opened from the navigation drawer against a local test server. Each
 * test signs a user in, builds MainActivity, taps the drawer row by title through openCard, then
 * polls with waitFor until the card view, photo or barcode image is ready, since these arrive
 * asynchronously. drawerTitles reads the drawer adapter's NavDrawItem titles to check which roles
 * see a card entry, and signInWithProfile writes photo and barcode URLs to preferences so the card
 * uses them directly. Server user records are edited before sign-in to produce the no-photo and
 * no-number cases.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.model.NavDrawItem;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ID card from the drawer: the drawer's role rule, CardFragment with the profile from the
 * stand-in, and MatiesIDCard with and without a photo or barcode.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

    @Test
    public void studentCardShowsProfileAndBarcode() throws Exception {
        TestSupport.startServer();
        // Stores no photo or barcode URL: the card fetches the profile itself
        TestSupport.signIn("student");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View card = openCard(activity, "Student card");
        // Photo and barcode load separately, so each is awaited before any text on the card is
        // read.
        waitForBarcode(card);
        TestSupport.waitFor(() -> card.getVisibility() == View.VISIBLE
                && ((ImageView) card.findViewById(R.id.imgPhoto)).getDrawable() != null);

        // The toolbar title takes the drawer row's title.
        assertEquals("Student card", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Thandi Mokoena", text(card, R.id.tvName));
        assertEquals("20571234", text(card, R.id.tvNumber));
        assertEquals("student", text(card, R.id.card_role));
        assertEquals(View.VISIBLE, card.findViewById(R.id.imgBarcode).getVisibility());
    }

    @Test
    public void drawerOffersTheCardToStudentsAndStaffOnly() throws Exception {
        TestSupport.startServer();
        // drawerTitles signs in and builds a fresh activity itself, so each role gets its own
        // drawer.
        List<String> student = drawerTitles("student");
        assertTrue(student.contains("Student card") && !student.contains("Staff card"));
        List<String> staff = drawerTitles("staff");
        assertTrue(staff.contains("Staff card") && !staff.contains("Student card"));
        List<String> visitor = drawerTitles("visitor");
        assertFalse(visitor.contains("Student card") || visitor.contains("Staff card"));
        // A visitor's drawer has exactly four rows, none of them a card entry.
        assertEquals(4, visitor.size());

        // Staff keep their title after a pause, whatever the content setting (student by default)
        TestSupport.signIn("staff");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openCard(controller.get(), "Staff card");
        // Pausing and resuming runs the activity's resume path again, which must keep the card
        // title rather than replace it.
        controller.pause().resume();
        assertEquals("Staff card", ((Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void cardWithAndWithoutPhotoOrBarcode() throws Exception {
        TestSupport.startServer();

        // No photo, with barcode: the card shows at once, the barcode arrives
        TestSupport.server.user("staff").put("photo", "");
        // With photo emptied first, signInWithProfile stores an empty PROFILE_PHOTO, so the card
        // has no photo to wait for.
        signInWithProfile("staff");
        View card = openCard(Robolectric.buildActivity(MainActivity.class).setup().get(), "Staff card");
        waitForBarcode(card);
        TestSupport.waitFor(() -> card.getVisibility() == View.VISIBLE);
        // The photo view stays without any drawable rather than showing a placeholder.
        assertNull(((ImageView) card.findViewById(R.id.imgPhoto)).getDrawable());
        assertEquals(View.VISIBLE, card.findViewById(R.id.imgBarcode).getVisibility());
        // Only students get the primary colour on the role strip
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.mine_shaft),
                ((ColorDrawable) card.findViewById(R.id.containerRole).getBackground()).getColor());

        // Photo, no barcode (no number): the card shows once the photo has loaded
        TestSupport.startServer();
        // startServer runs again just before this, so the staff record starts over with its photo
        // and only the number is emptied.
        TestSupport.server.user("staff").put("student_number", "");
        signInWithProfile("staff");
        View other = openCard(Robolectric.buildActivity(MainActivity.class).setup().get(), "Staff card");
        TestSupport.waitFor(() -> ((ImageView) other.findViewById(R.id.imgPhoto)).getDrawable() != null
                && other.getVisibility() == View.VISIBLE);
        // An empty number shows as empty text rather than hiding the field.
        assertEquals("", text(other, R.id.tvNumber));
        assertNull(((ImageView) other.findViewById(R.id.imgBarcode)).getDrawable());
        // INVISIBLE, not GONE, so the barcode view keeps its space in the layout.
        assertEquals(View.INVISIBLE, other.findViewById(R.id.imgBarcode).getVisibility());
    }

    /** Signs in and stores the photo and barcode URLs as the sign-in's initializeProfile does. */
    private static void signInWithProfile(String username) {
        TestSupport.signIn(username);
        Map<String, Object> user = TestSupport.server.user(username);
        // URLs point at the local server's port so the card's image loads are answered by the test
        // server; a photo value X becomes self plus /images/X.png.
        String self = "http://localhost:" + TestSupport.server.port();
        String photo = (String) user.get("photo");
        String number = (String) user.get("student_number");
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());
        // An empty source value is stored as an empty string, not as a URL with an empty file
        // name.
        preferences.setValue(MATIES_PREFERENCES.PROFILE_PHOTO, photo.isEmpty() ? "" : self + "/images/" + photo + ".png");
        preferences.setValue(MATIES_PREFERENCES.PROFILE_BARCODE, number.isEmpty() ? "" : self + "/barcode/" + number + ".png");
    }

    private static List<String> drawerTitles(String username) {
        TestSupport.signIn(username);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_listview);
        List<String> titles = new ArrayList<>();
        // Reads items from the adapter rather than child views, so rows off screen are counted
        // too.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((NavDrawItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps the drawer row with this title and waits for the card screen it opens. */
    private static View openCard(MainActivity activity, String title) throws Exception {
        // Letting queued work run first fills the drawer's adapter before its rows are searched.
        TestSupport.idle();
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_listview);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((NavDrawItem) drawer.getAdapter().getItem(i)).getTitle().equals(title)) {
                // Every row whose title matches is clicked; getChildAt(i) uses the adapter
                // position as the child index, which matches while the drawer is unscrolled.
                drawer.performItemClick(drawer.getChildAt(i), i, drawer.getItemIdAtPosition(i));
            }
        }
        // card_maties exists only after the card screen has been added, so it is polled for.
        TestSupport.waitFor(() -> activity.findViewById(R.id.card_maties) != null);
        return activity.findViewById(R.id.card_maties);
    }

    private static void waitForBarcode(View card) throws Exception {
        // A non-null drawable means the barcode image has been set on the view.
        TestSupport.waitFor(() -> ((ImageView) card.findViewById(R.id.imgBarcode)).getDrawable() != null);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}

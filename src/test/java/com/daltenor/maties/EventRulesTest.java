/*
 * Checks event-list rules against a local test server: which event ids each list type returns for
 * a signed-in user and content setting, how the going and interested toggles change their flags
 * and counts, that a row keeps its place on the going tab after a going action, and DateUtil's
 * formatting. The request helper turns the asynchronous requestEventList callback into a list of
 * ids by polling a one-element flag with TestSupport.waitFor. Helpers such as start, student, tab,
 * row, ids, text and action come from the static import of EventListsTest.
 */
package com.daltenor.maties;

import static com.daltenor.maties.EventListsTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.android.volley.VolleyError;
import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.Occurrence;
import com.daltenor.maties.fragment.interfaces.ApiResponseHandler;
import com.daltenor.maties.util.DateUtil;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 4, the rules under jobs 1-3: the tab filters, the RSVP toggles, rows joining the going tab,
 * DateUtil's formats.
 */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

    @Test
    public void tabFiltersFollowTheListTypeAndContentSetting() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("staff");
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());
        // The content setting is written before the activity is built, and the later switch to
        // both is expected to take effect on the next request without rebuilding the activity.
        preferences.setValue(MATIES_PREFERENCES.SETTINGS_CONTENT, "staff");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        // assertEquals on lists compares order as well as members, so ids must come back in the
        // order the response lists them.
        assertEquals(asList(1, 2, 3), request(a, 1));
        assertEquals(asList(5), request(a, 2));
        assertEquals(asList(1, 3), request(a, 3));
        assertEquals(asList(), request(a, 4));
        preferences.setValue(MATIES_PREFERENCES.SETTINGS_CONTENT, "both");
        assertEquals(asList(1, 2, 3, 4), request(a, 1));
    }

    private static List<Integer> request(MainActivity a, int listType) throws Exception {
        List<Integer> ids = new ArrayList<>();
        // A one-element array lets the anonymous handler set a flag that this method can poll,
        // since captured locals must be effectively final.
        boolean[] done = new boolean[1];
        a.requestEventList(listType, new ApiResponseHandler<List<Event>>() {
            @Override
            public void onResponse(List<Event> response) {
                for (Event event : response) ids.add(event.getId());
                done[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Turns any error response into an AssertionError instead of leaving done unset.
                throw new AssertionError(error);
            }
        }, true);
        // Blocks until the handler has run, so ids is complete when it is returned.
        TestSupport.waitFor(() -> done[0]);
        return ids;
    }

    @Test
    public void togglesFlipTheFlagsAndMoveTheGoingCount() {
        Occurrence occurrence = new Occurrence();
        occurrence.setGoing(0);
        occurrence.setGoing_count(5);
        // toggleGoing returns the same occurrence; going flips from 0 to 1 and going_count rises
        // from 5 to 6, and a second call restores 0 and 5.
        assertSame(occurrence, occurrence.toggleGoing());
        assertEquals(Integer.valueOf(1), occurrence.getGoing());
        assertEquals(Integer.valueOf(6), occurrence.getGoing_count());
        occurrence.toggleGoing();
        assertEquals(Integer.valueOf(0), occurrence.getGoing());
        assertEquals(Integer.valueOf(5), occurrence.getGoing_count());

        Event event = new Event();
        // Interested flips between 1 and 0 and has no count attached.
        event.toggleInterested();
        assertEquals(1, event.getInterested());
        event.toggleInterested();
        assertEquals(0, event.getInterested());
    }

    /** Going to the first occurrence of an event listed for a later one: the row stays and changes. */
    @Test
    public void aRowJoiningTheGoingTabStaysInPlace() throws Exception {
        MainActivity a = start("student");
        // Seeds the student's going set with 502 before the going tab is built; the action below
        // is expected to add 501 and raise the row's count from 2 to 3.
        student("going").add(502);
        SwipeListView going = tab(a, 2);
        assertEquals(asList(1, 5), ids(going));
        assertEquals("2", text(row(going, "Coetzenburg Fitness Challenge"), R.id.event_going_count));

        action(going, "Coetzenburg Fitness Challenge", R.id.action_going);
        // Waits on both the server's set and the row text, because the count on screen changes
        // only once the response has been applied to the row.
        TestSupport.waitFor(() -> student("going").contains(501)
                && "3".equals(text(row(going, "Coetzenburg Fitness Challenge"), R.id.event_going_count)));
        // The ids stay 1 then 5, so the row was updated in place rather than added a second time.
        assertEquals(asList(1, 5), ids(going));
        assertEquals(View.VISIBLE, row(going, "Coetzenburg Fitness Challenge").findViewById(R.id.action_cancelgoing).getVisibility());
    }

    @Test
    public void dateUtilFormats() {
        // GregorianCalendar months are zero-based, which is why the Calendar constant is used
        // rather than a plain number.
        Date date = new GregorianCalendar(2017, Calendar.MAY, 6, 14, 30).getTime();
        assertEquals("06 May", DateUtil.getFormattedDateString("dd MMM", date));
        assertEquals("14:30", DateUtil.getFormattedDateString("HH:mm", date));
        assertEquals("Sat 06 May 14:30", DateUtil.getFormattedDateString("EEE dd MMM HH:mm", date));
        // With null as the second argument the result here is day, short month and four-digit
        // year.
        assertEquals("06 May 2017", DateUtil.getFormattedDateFromDate(date, null));
        assertEquals("Sat 06 May", DateUtil.getFormattedDateFromString("2017-05-06"));
        // A string that does not parse as a year-month-day date comes back unchanged rather than
        // throwing.
        assertEquals("soon", DateUtil.getFormattedDateFromString("soon"));
        // Day 6 plus 27 is day 33, which past the month's 31 days lands on day 2 of the next
        // month.
        assertEquals("02 Jun 2017", DateUtil.getFormattedDateFromDate(DateUtil.addDays(date, 27), null));
    }
}

/*
 * Covers MainActivity's event tabs, the swipe actions on a row and the event detail screen for a
 * signed-in student. start signs in and waits for the first tab's list, and tab taps a tab and
 * waits for a new list instance. ids, row and text read the adapter and the laid-out rows. action
 * swipes a row open with dispatched touch events and taps one of its buttons, and pull drags the
 * refresh layout and ends its animation by reflection. The server's per-user lists, reached
 * through student, are both read, to check what an action sent, and changed, to feed a refetch.
 */
package com.daltenor.maties;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltenor.maties.activity.EventDetailActivity;
import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.adapter.EventListAdapter;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.Occurrence;
import com.daltenor.maties.util.DateUtil;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Issue 4, jobs 1-3: the event tabs, RSVP from a row, and the detail screen, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListsTest {

    @Test
    public void tabsShowTheirEventsAndPullFetchesAgain() throws Exception {
        MainActivity a = start("student");
        // Adapter ids in order: the first tab holds events 1, 2 and 4, and tabs 1 to 3 hold their
        // own sets.
        assertEquals(asList(1, 2, 4), ids(list(a)));
        assertEquals(asList(5, 6), ids(tab(a, 1)));
        assertEquals(asList(6), ids(tab(a, 3)));
        SwipeListView going = tab(a, 2);
        assertEquals(asList(1), ids(going));

        // Going on event 2 is stored as 201 (and on event 5 as 501 below), while interested stores
        // the event id itself.
        student("going").add(201);
        // The list's parent is the pull-to-refresh layout that starts a refetch.
        pull((View) going.getParent());
        // Reads list(a) anew, because the refetch may rebuild the tab's list.
        TestSupport.waitFor(() -> ids(list(a)).size() == 2);
        assertEquals(asList(1, 2), ids(list(a)));
    }

    @Test
    public void rowActionsRsvpShareAndKeepTheTabsInStep() throws Exception {
        MainActivity a = start("student");
        tab(a, 2);
        tab(a, 3);
        SwipeListView list = tab(a, 0);

        // Campus Fun Run is event 2, the row at adapter position 1, which the isOpen check below
        // uses.
        action(list, "Campus Fun Run", R.id.action_going);
        // Going raises the row's count from 2 to 3, and the cancel below brings it back to 2.
        TestSupport.waitFor(() -> student("going").contains(201) && "3".equals(text(row(list, "Campus Fun Run"), R.id.event_going_count)));
        // The swiped row closes again once its action has been handled.
        assertFalse(list.isOpen(1));
        assertEquals(View.VISIBLE, row(list, "Campus Fun Run").findViewById(R.id.action_cancelgoing).getVisibility());

        action(list, "Campus Fun Run", R.id.action_interested);
        TestSupport.waitFor(() -> student("interested").contains(2) && row(list, "Campus Fun Run").findViewById(R.id.action_cancelinterested).getVisibility() == View.VISIBLE);

        action(list, "Campus Fun Run", R.id.action_share);
        Intent share = shadowOf(a).getNextStartedActivity();
        // Sharing wraps the send intent in a chooser, and the inner intent's subject is the event
        // title.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Campus Fun Run", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        SwipeListView goingTab = tab(a, 2);
        assertEquals(asList(1, 2), ids(goingTab));
        action(goingTab, "Campus Fun Run", R.id.action_cancelgoing);
        // Waits for both the adapter and the laid-out rows, so the removed row is gone from view
        // too.
        TestSupport.waitFor(() -> ids(goingTab).equals(asList(1)) && goingTab.getChildCount() == 1);
        assertFalse(student("going").contains(201));

        SwipeListView interestedTab = tab(a, 3);
        // The newly marked event 2 comes after event 6, which was already in the interested list.
        assertEquals(asList(6, 2), ids(interestedTab));
        action(interestedTab, "Campus Fun Run", R.id.action_cancelinterested);
        TestSupport.waitFor(() -> ids(interestedTab).equals(asList(6)) && interestedTab.getChildCount() == 1);
        assertFalse(student("interested").contains(2));

        // Back on the first tab the row has caught up with both cancellations: count 2 and both
        // add actions offered again.
        View row = row(tab(a, 0), "Campus Fun Run");
        assertEquals("2", text(row, R.id.event_going_count));
        assertEquals(View.VISIBLE, row.findViewById(R.id.action_going).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.action_interested).getVisibility());
    }

    @Test
    public void detailShowsTheEventTogglesAndReturnsItToTheRow() throws Exception {
        MainActivity a = start("student");
        SwipeListView list = tab(a, 1);
        Event shown = ((EventListAdapter) list.getAdapter()).getItem(0);
        Occurrence first = shown.getOccurrences().get(0);
        row(list, "Coetzenburg Fitness Challenge").findViewById(R.id.swipelist_frontview).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Starting the detail for result, with code 111, is what lets the row receive the updated
        // event later.
        assertEquals(111, started.requestCode);

        EventDetailActivity d = Robolectric.buildActivity(EventDetailActivity.class, started.intent).setup().get();
        // Drawn with the attendees, then the details replace the event in the intent
        TestSupport.waitFor(() -> visibleCircles(d) == 2 && d.getIntent().getSerializableExtra("com.daltenor.maties.Event") != shown);
        assertEquals(View.VISIBLE, d.findViewById(R.id.view_container).getVisibility());
        assertEquals("Coetzenburg Fitness Challenge", d.eventTitle.getText().toString());
        assertEquals("Coetzenburg", d.eventLocation.getText().toString());
        String date = d.eventDate.getText().toString();
        // A same-day occurrence reads as the start in full format, then " to ", then the end time
        // only.
        assertTrue(date, date.startsWith(DateUtil.getFormattedDateString("EEE dd MMM HH:mm", first.getStart()) + " to "));
        assertTrue(date, date.endsWith(DateUtil.getFormattedDateString("HH:mm", first.getEnd())));
        Spanned description = (Spanned) d.eventDescription.getText();
        // The description's link becomes a URLSpan, so the text is clickable.
        assertEquals("https://www.example.org/challenge", description.getSpans(0, description.length(), URLSpan.class)[0].getURL());
        assertEquals("2", d.eventParticipantCount.getText().toString());
        ListView schedule = (ListView) d.findViewById(R.id.event_schedule_list);
        assertEquals(3, schedule.getChildCount());
        // Schedule child 1 shows its occurrence's start and end as HH:mm - HH:mm.
        assertEquals("07:00 - 12:00", text(schedule.getChildAt(1), R.id.item_value));

        d.actionGoing.performClick();
        // Going from the detail screen stores 501 and raises the participant count from 2 to 3.
        TestSupport.waitFor(() -> student("going").contains(501) && "3".equals(d.eventParticipantCount.getText().toString()));
        assertEquals(4, visibleCircles(d));
        d.actionInterested.performClick();
        // The interested icon counts as marked when it is tinted with the event_icon_going colour
        // in SRC_IN mode.
        PorterDuffColorFilter marked = new PorterDuffColorFilter(d.getResources().getColor(R.color.event_icon_going), PorterDuff.Mode.SRC_IN);
        TestSupport.waitFor(() -> student("interested").contains(5) && marked.equals(d.eventInterestedIcon.getDrawable().getColorFilter()));

        d.onBackPressed();
        assertTrue(d.isFinishing());
        // Robolectric does not return results between activities, so the detail's result code and
        // intent are handed to MainActivity by hand.
        shadowOf(a).receiveResult(started.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        TestSupport.waitFor(() -> "3".equals(text(row(list(a), "Coetzenburg Fitness Challenge"), R.id.event_going_count)));
        View row = row(list(a), "Coetzenburg Fitness Challenge");
        assertEquals(View.VISIBLE, row.findViewById(R.id.action_cancelgoing).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.action_cancelinterested).getVisibility());
    }

    static MainActivity start(String username) throws Exception {
        TestSupport.startServer();
        TestSupport.signIn(username);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tab's fragment and adapter are created asynchronously after setup().
        TestSupport.waitFor(() -> list(a) != null && list(a).getAdapter() != null);
        return a;
    }

    static SwipeListView list(MainActivity a) {
        // The tab content is an android.app.Fragment in R.id.tabContent, so the framework fragment
        // manager is used.
        android.app.Fragment tab = a.getFragmentManager().findFragmentById(R.id.tabContent);
        // Returns null while no fragment is present or its view has not been created yet.
        return tab == null || tab.getView() == null ? null : (SwipeListView) tab.getView().findViewById(R.id.listview);
    }

    static SwipeListView tab(MainActivity a, int position) throws Exception {
        // The current list is captured so the wait can tell when the tab switch has replaced it.
        SwipeListView before = list(a);
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        TestSupport.waitFor(() -> list(a) != before && list(a) != null && list(a).getAdapter() != null);
        // Idling after the wait lets the new list lay out its rows.
        TestSupport.idle();
        return list(a);
    }

    static List<Integer> ids(SwipeListView list) {
        List<Integer> ids = new ArrayList<>();
        EventListAdapter adapter = (EventListAdapter) list.getAdapter();
        // Reads the adapter's items, including rows that are not laid out.
        for (int i = 0; i < adapter.getItemCount(); i++) ids.add(adapter.getItem(i).getId());
        return ids;
    }

    static View row(SwipeListView list, String title) {
        // Searches only the laid-out children and throws an AssertionError when no row has the
        // title.
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.equals(text(list.getChildAt(i), R.id.event_title))) return list.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Swipes the row open from right to left, then taps one of its actions. */
    static void action(SwipeListView list, String title, int action) throws Exception {
        View row = row(list, title);
        float y = row.getY() + row.getHeight() / 2f;
        // The swipe starts at 90% of the list's width and moves 200 px left in ten 20 px steps.
        // For a 480 px list, that runs from x 432 to x 232.
        float x = list.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 200, y, 0));
        TestSupport.idle();
        // The row must be open at its adapter position before its hidden action can be tapped.
        assertTrue(list.isOpen(list.getChildAdapterPosition(row)));
        row.findViewById(action).performClick();
    }

    /** Drags the list down until the refresh spinner starts. */
    static void pull(View refresh) throws Exception {
        float x = refresh.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Drags down 800 px, from y 10 to y 810, in twenty 40 px steps over about 200 ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++)
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, 810, 0));
        // The spinner calls onRefresh when its view animation ends, which a device's drawing does;
        // Robolectric draws no frames, so end it here.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < ((ViewGroup) refresh).getChildCount(); i++)
            if (((ViewGroup) refresh).getChildAt(i).getAnimation() != null) end.invoke(((ViewGroup) refresh).getChildAt(i));
    }

    static int visibleCircles(EventDetailActivity d) {
        ViewGroup chain = (ViewGroup) ((ViewGroup) d.findViewById(R.id.event_participants)).getChildAt(0);
        int visible = 0;
        for (int i = 0; i < chain.getChildCount(); i++)
            if (i != 3 && chain.getChildAt(i).getVisibility() == View.VISIBLE) visible++;
        return visible;
    }

    @SuppressWarnings("unchecked")
    static List<Object> student(String key) {
        // The server's live list for the student, which the test both reads and changes.
        return (List<Object>) TestSupport.server.user("student").get(key);
    }
}

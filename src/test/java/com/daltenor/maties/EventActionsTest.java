/*
 * Drives EventDetailActivity's actions for a signed-in student: adding occurrences to the device
 * calendar, checking in, listing attendees and the time window in which the check-in action shows.
 * The @Before method starts the server and signs in. The @After method puts Joda's clock back on
 * system time, because checkinAt fixes it. openDetail is the common path: it builds MainActivity,
 * selects a tab, finds a row by title, clicks it and builds the detail activity from the intent
 * that click started, waiting until the attendee circles show. The nested Calendar provider
 * answers the calendar instances query from an in-memory list and records every cursor it returns,
 * so the test can check that each was closed.
 */
package com.daltenor.maties;

import static android.Manifest.permission.READ_CALENDAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenor.maties.activity.AttendingActivity;
import com.daltenor.maties.activity.CheckinActivity;
import com.daltenor.maties.activity.EventDetailActivity;
import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.Occurrence;
import com.daltenor.maties.util.EventUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The detail screen's calendar, check-in and attendee actions, reached from MainActivity's lists. */
@RunWith(RobolectricTestRunner.class)
public class EventActionsTest {

    /**
     * These titles are matched against each row's R.id.event_title text to find the event in the
     * lists.
     */
    private static final String CUP = "Varsity Cup: Maties vs Ikey Tigers";
    private static final String FUN_RUN = "Campus Fun Run";
    private static final String CHALLENGE = "Coetzenburg Fitness Challenge";

    @Before
    public void signIn() {
        TestSupport.startServer();
        TestSupport.signIn("student");
    }

    @After
    public void realClock() {
        // Without this reset, a fixed time set by checkinAt would carry over into the next test.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void addsAnOccurrenceToTheCalendar() throws Exception {
        // Registers the provider under CalendarContract's authority, so the app's calendar queries
        // reach it.
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        EventDetailActivity detail = openDetail(1, CHALLENGE).get();
        // The detail screen's Event, including its occurrences, is read back from the intent
        // extra.
        Event event = (Event) detail.getIntent().getSerializableExtra("com.daltenor.maties.Event");
        Occurrence first = event.getOccurrences().get(0), second = event.getOccurrences().get(1);
        // Child 1 of the schedule list is the second occurrence's row, so the insert intent must
        // carry the second occurrence's times.
        View secondRow = ((ViewGroup) detail.findViewById(R.id.event_schedule_list)).getChildAt(1);

        // A schedule row asks for the permission: refused, nothing opens; granted, the insert screen.
        secondRow.findViewById(R.id.action_calendar).performClick();
        // A result of -1 is PackageManager.PERMISSION_DENIED, and 0 below is PERMISSION_GRANTED.
        answerPermission(detail, -1);
        assertNull(shadowOf(detail).getNextStartedActivity());
        secondRow.findViewById(R.id.action_calendar).performClick();
        // The grant is recorded before the answer, so later permission checks in the activity also
        // see it.
        shadowOf(detail.getApplication()).grantPermissions(READ_CALENDAR);
        answerPermission(detail, 0);
        Intent insert = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, insert.getAction());
        assertEquals(Events.CONTENT_URI, insert.getData());
        assertEquals(second.getStart().getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(second.getEnd().getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals(CHALLENGE, insert.getStringExtra(Events.TITLE));
        assertEquals("Coetzenburg", insert.getStringExtra(Events.EVENT_LOCATION));

        // The detail's own action, granted now, opens the calendar event of the first occurrence.
        calendar.events.add(new Object[] {7L, CHALLENGE, first.getStart().getTime(), first.getEnd().getTime()});
        // With the permission held and a matching instance, the action opens the existing event
        // (VIEW with id 7) rather than the insert screen.
        detail.findViewById(R.id.action_calendar).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ContentUris.withAppendedId(Events.CONTENT_URI, 7), view.getData());

        // Finding the occurrences already in the calendar closes each query it makes
        calendar.cursors.clear();
        // Only the first occurrence overlaps the calendar row with id 7, so only its id comes
        // back.
        assertEquals(Arrays.asList((long) first.getId()), new EventUtil(detail).fetchHaveExistingGoogleCalendars(event));
        for (Cursor cursor : calendar.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /** An event that has lost its occurrences: the calendar action has nothing to add. */
    @Test
    public void calendarActionWithoutOccurrences() throws Exception {
        ActivityController<EventDetailActivity> detail = openDetail(0, FUN_RUN);
        // The server is stopped first, so a request made on resume cannot refill the occurrences.
        TestSupport.server.stop();
        detail.pause();
        ((Event) detail.get().getIntent().getSerializableExtra("com.daltenor.maties.Event")).getOccurrences().clear();
        detail.resume();
        TestSupport.idle();
        detail.get().findViewById(R.id.action_calendar).performClick();
        // With no occurrences, the action starts no activity at all.
        assertNull(shadowOf(detail.get()).getNextStartedActivity());
    }

    @Test
    public void checksIn() throws Exception {
        final EventDetailActivity simple = openDetail(0, FUN_RUN).get();
        final TextView action = (TextView) simple.findViewById(R.id.app_action_checkin);
        // For this event the action asks for confirmation in a dialog, and the dialog's positive
        // button performs the check-in.
        action.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> action.getText().toString().equals(simple.getString(R.string.checked_in)));
        // The server records the checked-in event's id, 2, for the student.
        assertEquals(Arrays.asList(2), TestSupport.server.user("student").get("checked_in"));

        EventDetailActivity detail = openDetail(1, CHALLENGE).get();
        detail.findViewById(R.id.app_action_checkin).performClick();
        // Robolectric starts nothing by itself, so CheckinActivity is built from the intent the
        // detail screen started.
        final CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) checkin.findViewById(R.id.recyclerView);
        // Waits for all three checkpoint rows to be bound.
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        scan(checkin, list.getChildAt(1), "MATIES-CP-52");
        // A correct key turns the checkpoint's title into the done text.
        TestSupport.waitFor(() -> text(list.getChildAt(1), R.id.checkpoint_title).equals(checkin.getString(R.string.checkpoint_title_done)));

        // A wrong key leaves the checkpoint open and says so.
        scan(checkin, list.getChildAt(0), "MATIES-CP-99");
        // The snackbar view exists only once it has been shown, so this polls for it in the
        // window.
        TestSupport.waitFor(() -> checkin.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(checkin.getString(R.string.checkin_error), text(checkin.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        assertEquals("Start: Coetzenburg Stadium", text(list.getChildAt(0), R.id.checkpoint_title));
    }

    @Test
    public void listsTheAttendees() throws Exception {
        EventDetailActivity detail = openDetail(0, CUP).get();
        detail.findViewById(R.id.event_participants).performClick();
        AttendingActivity attending = Robolectric.buildActivity(AttendingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) attending.findViewById(R.id.recyclerView);
        // All six attendees must be bound before their names are read in list order.
        TestSupport.waitFor(() -> list.getChildCount() == 6);
        String[] names = new String[6];
        for (int i = 0; i < 6; i++) {
            names[i] = text(list.getChildAt(i), R.id.attendee_name);
        }
        assertEquals(Arrays.asList("Lerato Nkosi", "Johan Botha", "Aisha Patel", "Sipho Dlamini", "Thandi Mokoena", "Pieter van Wyk"), Arrays.asList(names));
    }

    /** Check-in shows from checkin_start to checkin_end + 1 h, and never when checked_in is null. */
    @Test
    public void checkinShowsOnlyInItsWindow() throws Exception {
        ActivityController<EventDetailActivity> funRun = openDetail(0, FUN_RUN);
        Event event = (Event) funRun.get().getIntent().getSerializableExtra("com.daltenor.maties.Event");
        long start = event.getCheckin_start().getTime(), end = event.getCheckin_end().getTime();
        // One minute before checkin_start the action is hidden, and one minute after it the action
        // shows.
        assertEquals(View.GONE, checkinAt(funRun, start - 60000));
        assertEquals(View.VISIBLE, checkinAt(funRun, start + 60000));
        // checkin_end plus 59 minutes is still within the extra hour, so the action shows. At plus
        // 61 minutes it is past the hour, so the action is gone.
        assertEquals(View.VISIBLE, checkinAt(funRun, end + 59 * 60000));
        assertEquals(View.GONE, checkinAt(funRun, end + 61 * 60000));

        ActivityController<EventDetailActivity> cup = openDetail(0, CUP);
        event = (Event) cup.get().getIntent().getSerializableExtra("com.daltenor.maties.Event");
        // The cup event stays hidden even one minute into its check-in window.
        assertEquals(View.GONE, checkinAt(cup, event.getCheckin_start().getTime() + 60000));
    }

    /** Taps the row with this title on the tab and opens the detail it asks for, fully loaded. */
    private static ActivityController<EventDetailActivity> openDetail(int tab, final String title) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup list = (ViewGroup) main.findViewById(R.id.listview);
        // Waits for the first tab's rows to appear before switching tabs.
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // A one-element array lets the lambda hand back the row it finds, because captured locals
        // must be effectively final.
        final View[] row = new View[1];
        TestSupport.waitFor(() -> {
            ViewGroup rows = (ViewGroup) main.findViewById(R.id.listview);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // text returns null for children without an event_title view, and the loop keeps
                // the last matching row.
                if (title.equals(text(rows.getChildAt(i), R.id.event_title))) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        // Tapping the swipe row's front view starts the detail activity, and its intent is taken
        // from the shadow below.
        row[0].findViewById(R.id.swipelist_frontview).performClick();
        ActivityController<EventDetailActivity> detail = Robolectric.buildActivity(EventDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The attendee circles show with the last draw, once attendees and details have arrived.
        final View circle = detail.get().findViewById(R.id.chain_image_2);
        // Callers rely on this wait, so their assertions see a fully loaded screen.
        TestSupport.waitFor(() -> circle.getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The check-in action's visibility after a return to the screen at this time. */
    private static int checkinAt(ActivityController<EventDetailActivity> detail, long now) throws Exception {
        // Fixing Joda's clock makes the activity's time-based checks on resume see this instant.
        DateTimeUtils.setCurrentMillisFixed(now);
        final View action = detail.get().findViewById(R.id.app_action_checkin);
        // INVISIBLE serves as a marker: the resumed screen sets VISIBLE or GONE, so a change away
        // from INVISIBLE shows the update has run.
        action.setVisibility(View.INVISIBLE);
        detail.pause().resume();
        TestSupport.waitFor(() -> action.getVisibility() != View.INVISIBLE);
        return action.getVisibility();
    }

    /** Answers PermissionManager's READ_CALENDAR request as the system's dialog does. */
    private static void answerPermission(final Activity activity, int result) throws Exception {
        // Robolectric records the permission request as a started activity, so this waits until
        // the request has been made.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Only READ_CALENDAR may be requested.
        assertEquals(Arrays.asList(READ_CALENDAR), Arrays.asList(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // The result uses the extras format the platform's permission dialog returns, which the
        // activity turns into a permissions callback.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {READ_CALENDAR})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    /** Taps the checkpoint and answers the scanner it starts with this text. */
    private static void scan(CheckinActivity checkin, View checkpoint, String text) {
        checkpoint.performClick();
        // The tap must have started the scanner's SCAN action.
        Intent scanner = shadowOf(checkin).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        // The scanned text is returned under the SCAN_RESULT extra.
        shadowOf(checkin).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        // Returns null when the view lacks this id, so openDetail's search passes over rows
        // without a title.
        return view == null ? null : view.getText().toString();
    }

    /** Stand-in for the device's calendar: the instances query, by title within the uri's begin..end. */
    public static class Calendar extends ContentProvider {
        /**
         * events holds {id, title, begin, end} rows, and cursors holds every cursor query has
         * returned, for the closing check.
         */
        final List<Object[]> events = new ArrayList<>();
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // For an instances URI, the path segments after the first two are begin and end, so
            // index 2 is begin and index 3 is end.
            List<String> path = uri.getPathSegments();
            MatrixCursor found = new MatrixCursor(projection);
            cursors.add(found);
            for (Object[] e : events) {
                // Matches on title (args[0]) and overlap: a row covering 07:00 to 12:00 matches a
                // query over 07:00 to 12:00, because 07:00 < 12:00 and 12:00 > 07:00. The
                // selection string itself is ignored.
                if (e[1].equals(args[0]) && (long) e[2] < Long.parseLong(path.get(3)) && (long) e[3] > Long.parseLong(path.get(2))) {
                    Object[] row = new Object[projection.length];
                    // Every requested column is filled with the event id, so whichever column the
                    // caller reads holds the id.
                    Arrays.fill(row, e[0]);
                    found.addRow(row);
                }
            }
            return found;
        }

        /**
         * Returning true reports the provider as loaded. The write operations change nothing and
         * report no rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

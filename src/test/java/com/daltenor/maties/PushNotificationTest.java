/*
 * Feeds push messages into MatiesFirebaseMessagingService as Firebase would, by starting it with
 * an intent carrying the message extras, and checks where each message ends up depending on
 * whether MainActivity is in front. setUp signs a student in, brings MainActivity up and drains
 * any activity starts it made, so nextStarted later sees only what a push caused. With the
 * activity resumed a push starts NotificationActivity, when it is stopped a system notification is
 * posted, and a message pushed while stopped is shown once on the next resume. The last test
 * checks that URLs in a body become coloured link spans.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.activity.NotificationActivity;
import com.daltenor.maties.firebase.MatiesFirebaseMessagingService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Push messages through the Firebase messaging stand-in: in front (broadcast), in the background
 * (system notification) and stored until the next resume; NotificationActivity's links.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * A fixed send time in epoch milliseconds, so the shown date can be compared with the same
     * format applied to the same instant.
     */
    private static final long SENT = 1500000000000L;

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("student");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // Discards starts made during setup so later checks begin from an empty queue.
        nextStarted();
    }

    /** Delivers a message the way Firebase starts the service. */
    private static void push(String id, String title, String body) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        intent.putExtra("google.message_id", id);
        // The send time travels as a string of milliseconds, as in a real message.
        intent.putExtra("google.sent_time", String.valueOf(SENT));
        intent.putExtra("from", "sender");
        // startCommand with flags 0 and start id 1 delivers the intent to the created service.
        Robolectric.buildService(MatiesFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Running the main looper lets work the service posted finish before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity started since the previous call, or null. */
    private static Intent nextStarted() {
        Intent last = null;
        // Drains the whole queue and keeps the last entry, so older starts never leak into a later
        // check.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static String text(NotificationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the screen the intent starts, which must be NotificationActivity showing title. */
    private static ActivityController<NotificationActivity> open(Intent intent, String title) {
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NotificationActivity> shown = Robolectric.buildActivity(NotificationActivity.class, intent).setup();
        assertEquals(title, text(shown.get(), R.id.notification_title));
        return shown;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void inFrontOpensNotificationScreen() throws Exception {
        push("m1", "Derby day", "Kick-off at 15:00");
        // The message reaches the screen in front without a broadcast to the whole device
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        // Stopping main mirrors it going behind the notification screen.
        main.pause().stop();
        ActivityController<NotificationActivity> shown = open(nextStarted(), "Derby day");
        NotificationActivity activity = shown.get();
        assertEquals("Kick-off at 15:00", text(activity, R.id.notification_body));
        // hh is the 12-hour clock with an AM/PM marker, formatted in the default time zone.
        assertEquals(new SimpleDateFormat("dd MMM yyyy - hh:mm a").format(new Date(SENT)), text(activity, R.id.notification_date));
        // A message handled in front posts no system notification.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // A second message while the notification screen is in front replaces what it shows
        push("m2", "Score", "Maties 2 - 1");
        // newIntent hands the next start to the screen already in front instead of building
        // another one.
        shown.newIntent(nextStarted());
        assertEquals("Score", text(activity, R.id.notification_title));
        // A message with a null body is accepted; only the title is checked.
        push("m2b", "Reminder", null);
        shown.newIntent(nextStarted());
        assertEquals("Reminder", text(activity, R.id.notification_title));

        activity.findViewById(R.id.btnGotIt).performClick();
        assertTrue(activity.isFinishing());
        // After Got it and main resuming, nothing is started, so messages seen in front are not
        // kept for later.
        main.restart().start().resume();
        assertNull(nextStarted());
    }

    @Test
    public void inBackgroundPostsNotificationWhoseTapOpensIt() throws Exception {
        main.pause().stop();
        push("m3", "Training", "Moved to the A field");

        // get(0) is the first notification posted, the one for this message.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Training", shadowOf(notification).getContentTitle().toString());
        assertEquals("Moved to the A field", shadowOf(notification).getContentText().toString());
        // In the background nothing is started until the notification is tapped.
        assertNull(nextStarted());

        // Sending the PendingIntent makes Robolectric record the activity start it holds.
        notification.contentIntent.send();
        NotificationActivity activity = open(nextStarted(), "Training").get();
        assertEquals("Moved to the A field", text(activity, R.id.notification_body));
        // Up navigation finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedMessageShownOnceOnNextResume() throws Exception {
        main.pause().stop();
        push("m4", "Results", "See the leaderboard");

        // The message pushed while stopped is shown when main resumes.
        main.restart().start().resume();
        NotificationActivity activity = open(nextStarted(), "Results").get();
        activity.findViewById(R.id.btnGotIt).performClick();

        // A second full cycle starts nothing, so the stored message is shown once only.
        main.pause().stop().restart().start().resume();
        assertNull(nextStarted());
    }

    @Test
    public void bodyLinksAreHighlighted() throws Exception {
        push("m5", "Tickets", "Buy at www.sun.ac.za\nor https://maties.example/t?a=1&b=2 today");
        NotificationActivity activity = open(nextStarted(), "Tickets").get();

        Spanned body = (Spanned) ((TextView) activity.findViewById(R.id.notification_body)).getText();
        // The text itself is unchanged; the links exist only as spans over it.
        assertEquals("Buy at www.sun.ac.za\nor https://maties.example/t?a=1&b=2 today", body.toString());
        URLSpan[] links = body.getSpans(0, body.length(), URLSpan.class);
        assertEquals(2, links.length);
        int accent = activity.getResources().getColor(R.color.colorAccent);
        for (URLSpan link : links) {
            String shown = body.subSequence(body.getSpanStart(link), body.getSpanEnd(link)).toString();
            // Each span's URL equals exactly the text it covers, so the query with its ampersand
            // stays inside the link and the trailing word stays out.
            assertEquals(link.getURL(), shown);
            ForegroundColorSpan[] colour = body.getSpans(body.getSpanStart(link), body.getSpanEnd(link), ForegroundColorSpan.class);
            // Each link also carries a colour span in colorAccent.
            assertEquals(accent, colour[0].getForegroundColor());
        }
        // The spans come back here in the order they appear in the text.
        assertEquals("www.sun.ac.za", links[0].getURL());
        assertEquals("https://maties.example/t?a=1&b=2", links[1].getURL());
    }
}

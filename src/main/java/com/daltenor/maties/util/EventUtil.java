/*
 * Links app events to the device calendar through the calendar content provider. addToCalendar
 * searches calendar instances in one occurrence's time window for a matching title and either
 * opens the found event or starts the calendar's new-event screen prefilled with times, location
 * and title. fetchHaveExistingGoogleCalendars runs the same kind of search for every occurrence
 * and returns the ids that already have a match. The requestCalendarPermission overloads ask for
 * read-calendar access, the second running addToCalendar once it is granted; the context is cast
 * to BaseActivity for analytics and permission requests, so it must be one.
 */
package com.daltenor.maties.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.adapter.ScheduleListAdapter;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.Occurrence;

import java.util.ArrayList;

public class EventUtil {

    private static final String TAG = EventUtil.class.getSimpleName();
    private Context context;

    public EventUtil(Context context) {
        this.context = context;
    }

    public void addToCalendar(final Event event, final Occurrence occurrence, Class from) {

        // Classes are compared by simple name; calls from ScheduleListAdapter log a separate
        // analytics event.
        if (from.getSimpleName().equals(ScheduleListAdapter.class.getSimpleName())) {
            ((BaseActivity)context).getAnalyticsManager().event("action_event_item_calendar_schedule");
        } else {
            ((BaseActivity)context).getAnalyticsManager().event("action_event_item_calendar");
        }

        // Start and end times serve both as the query range and, when nothing is found, as the
        // insert extras.
        long begin = occurrence.getStart().getTime();
        long end = occurrence.getEnd().getTime();

        String[] proj =
                new String[]{
                        CalendarContract.Instances._ID,
                        CalendarContract.Instances.BEGIN,
                        CalendarContract.Instances.END,
                        CalendarContract.Instances.EVENT_ID};
        ContentResolver cr = context.getContentResolver();
        String selection = Events.TITLE + " = ?";
        // Match is by exact equality with the trimmed title, passed as a selection argument rather
        // than concatenated into the query.
        String[] selectionArgs = new String[] {event.getTitle().trim()};
        // The Instances URI needs the range appended as two path ids, begin then end, so the order
        // of these two calls matters.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, begin);
        ContentUris.appendId(builder, end);

        // Submit the query
        Cursor cursor =  cr.query(builder.build(), proj, selection, selectionArgs, null);

        // Only the first matching row is used even if several instances share the title; its
        // EVENT_ID opens that event in the calendar app.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Long eventId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
            Log.w("DEBUG", "==== FOUND EVENT ====");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
            intent.setData(uri);
            context.startActivity(intent);
        } else {
            // With no match, ACTION_EDIT on the events URI opens the calendar's new-event screen
            // prefilled, and the user saves it there.
            Log.w("DEBUG", "=== NOT FOUND ===");
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(CalendarContract.Events.CONTENT_URI);
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
            intent.putExtra(Events.EVENT_LOCATION, event.getLocation_name());
            intent.putExtra(Events.TITLE, event.getTitle());
            context.startActivity(intent);
        }
        // Closed after either branch; startActivity returns without waiting for the calendar
        // screen.
        cursor.close();
    }

    /**
     * Requests read-calendar access with no follow-up action: the result callback is empty and
     * only cancellation is logged.
     */
    public void requestCalendarPermission() {
        PermissionManager.Callback successCallback = new PermissionManager.Callback() {
            @Override
            public void onPermissionResult(final String permission, final boolean isGranted) {
            }
        };

        PermissionManager.CancelCallback cancelCallback = new PermissionManager.CancelCallback() {
            @Override
            public void onCancel() {
                Log.d("CALENDAR", "cancelled");
            }
        };

        PermissionManager.create()
                .addPermission(android.Manifest.permission.READ_CALENDAR)
                .withCancelCallback(cancelCallback)
                .withPermissionCallback(successCallback)
                .requestPermissions((BaseActivity) context, false);
    }

    /**
     * Same request, but a grant runs addToCalendar with the captured arguments; refusal and
     * cancellation only log.
     */
    public void requestCalendarPermission(final Event event, final Occurrence occurrence, final Class from) {
        PermissionManager.Callback successCallback = new PermissionManager.Callback() {
            @Override
            public void onPermissionResult(final String permission, final boolean isGranted) {
                if (isGranted) {
                    Log.d("CALENDAR", "granted");
                    addToCalendar(event, occurrence, from);
                } else {
                    Log.d("CALENDAR", "refused");
                }
            }
        };

        PermissionManager.CancelCallback cancelCallback = new PermissionManager.CancelCallback() {
            @Override
            public void onCancel() {
                Log.d("CALENDAR", "cancelled");
            }
        };

        PermissionManager.create()
                .addPermission(android.Manifest.permission.READ_CALENDAR)
                .withCancelCallback(cancelCallback)
                .withPermissionCallback(successCallback)
                .requestPermissions((BaseActivity) context, false);
    }

    /**
     * Checks only READ_CALENDAR, which the instance queries need; writing goes through the
     * calendar app's own screen.
     */
    public Boolean hasCalendarPermission() {
        return ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * For each occurrence, queries instances in its window by the untrimmed event title and
     * collects the occurrence id when at least one row matches. Example: with three occurrences
     * where only the second already has a calendar entry, the result is a one-element list holding
     * that occurrence's id; an event with no occurrences gives an empty list.
     */
    public ArrayList<Long> fetchHaveExistingGoogleCalendars(Event e) {
        ArrayList<Long> haveExistingGoogleCalendars = new ArrayList<>();
        for (Occurrence occurrence : e.getOccurrences()) {
            long begin = occurrence.getStart().getTime();
            long end = occurrence.getEnd().getTime();

            String[] proj =
                    new String[]{
                            CalendarContract.Instances._ID};
            ContentResolver cr = context.getContentResolver();
            String selection = Events.TITLE + " = ?";
            String[] selectionArgs = new String[] {e.getTitle()};
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, begin);
            ContentUris.appendId(builder, end);

            // Submit the query
            Cursor cursor =  cr.query(builder.build(), proj, selection, selectionArgs, null);

            if (cursor.getCount() > 0) {
                haveExistingGoogleCalendars.add(Long.valueOf(occurrence.getId()));
            }
            cursor.close();
        }
        return haveExistingGoogleCalendars;
    }

}

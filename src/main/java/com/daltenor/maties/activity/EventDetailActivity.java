/*
 * Shows the detail screen for one event that arrives serialized in the launching Intent, together
 * with a list position and a cached attendee list. Each onResume reloads those extras and runs a
 * two-step fetch chain: attendees first, then event details, each callback moving to the next
 * step. Once both steps have finished, successfully or not, the screen is redrawn. The Intent
 * doubles as the shared store: fetch responses and onPause write the newest event and attendees
 * back into it, so the next onResume starts from them. RSVP, interest and check-in buttons call
 * the controllers and patch the local event in place. Back hands the event and its position to the
 * caller.
 */
package com.daltenor.maties.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.adapter.ScheduleListAdapter;
import com.daltenor.maties.api.AttendingController;
import com.daltenor.maties.api.EventsController;
import com.daltenor.maties.api.dtos.Attendee;
import com.daltenor.maties.api.dtos.AttendingData;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.Occurrence;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.util.ColorUtil;
import com.daltenor.maties.util.CommonUtil;
import com.daltenor.maties.util.DateUtil;
import com.daltenor.maties.util.DrawableUtil;
import com.daltenor.maties.util.EventUtil;
import com.daltenor.maties.widget.DaltenorCircularImageChain;
import com.daltenor.maties.widget.NestedListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.joda.time.DateTime;

public class EventDetailActivity extends BaseActivity {
    private static final String TAG = EventDetailActivity.class.getSimpleName();

    private Event event;
    /**
     * Index of this event in the caller's list; -1 when the launching Intent carries no position.
     * It is returned unchanged by onBackPressed.
     */
    private int position;
    /**
     * Replaced in onResume, and null there when the Intent has no attendee extra;
     * getAttendeeImages tolerates null.
     */
    private List<Attendee> attendees = new ArrayList<Attendee>();

    private EventUtil eventUtil;
    private NestedListView mScheduleListview;
    private View mScheduleSection;
    private LinearLayout topContainer;

    public ImageView coverPhoto;
    public TextView eventTitle;
    public TextView eventLocation;
    public TextView eventDate;
    public TextView eventDescription;
    public TextView eventParticipantCount;
    public View actionGoing;
    public View actionInterested;
    public View actionShare;
    public View actionCalendar;
    public View actionAttendees;
    public ImageView eventGoingIcon;
    public ImageView eventInterestedIcon;
    public TextView eventGoingTitle;
    public ImageView imgBackground;
    Bitmap blurred;
    private ScheduleListAdapter scheduleListAdapter;
    private View mBack;
    private View mCheckin;
    /**
     * Boxed flags for the fetch chain; they stay null until onResume sets both to false, so
     * initDataApi must not run before that or unboxing fails.
     */
    private Boolean fetchedAttendees;
    private Boolean fetchedDetails;

    RelativeLayout toolbarContainer;
    int statusBarHeight;
    int toolbarHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        makeStatusBarTranslucent();
        analyticsManager.event("view_event_item");
        eventUtil = new EventUtil(this);
        statusBarHeight = DrawableUtil.getStatusBarHeight(getApplicationContext());
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.event_detail_toolbar_height);
        // initView and drawView read event, which is only assigned in onResume and the fetch
        // callbacks, so this work depends on the posted runnable running after onResume has filled
        // it.
        new InitAndDrawTask().execute();
    }

    private void initView() {
        mScheduleSection = findViewById(R.id.event_schedule);
        mScheduleListview = (NestedListView) findViewById(R.id.event_schedule_list);
        initScheduleList();
        initImageLoader();
        initAppBar();
        topContainer = (LinearLayout) findViewById(R.id.top_container);
        toolbarContainer = (RelativeLayout) findViewById(R.id.toolbarContainer);
        coverPhoto = (ImageView) findViewById(R.id.event_icon);
        eventTitle = (TextView) findViewById(R.id.event_title);
        eventLocation = (TextView) findViewById(R.id.event_location);
        eventDescription = (TextView) findViewById(R.id.event_description);
        eventParticipantCount = (TextView) findViewById(R.id.main_circle);
        imgBackground = (ImageView) findViewById(R.id.event_background);
        eventDate = (TextView) findViewById(R.id.event_date);
        eventGoingIcon = (ImageView) findViewById(R.id.event_going_icon);
        eventInterestedIcon = (ImageView) findViewById(R.id.event_interested_icon);
        eventGoingTitle = (TextView) findViewById(R.id.event_going_title);
        initImages();
        actionGoing = findViewById(R.id.action_going);
        actionInterested = findViewById(R.id.action_interested);
        actionShare = findViewById(R.id.action_share);
        actionCalendar = findViewById(R.id.action_calendar);
        actionAttendees = findViewById(R.id.event_participants);

        bindGoing();
        bindInterested();
        bindShare();
        bindCalendar();
        bindAttendees();
    }

    private void drawView() {
        // Hides the loading container and reveals the content, so every later redraw from DrawTask
        // leaves the spinner area hidden.
        makeInvisibleItemsVisible();

        mCheckin = findViewById(R.id.app_action_checkin);

        // Check-in is offered only when the server explicitly says false; a null flag falls
        // through to the checked-in look.
        if (event != null && event.getChecked_in() != null && !event.getChecked_in()) {
            enableCheckin();
        } else {
            disableCheckin();
        }

        readjustToolbarActionsForStatusBar();
        readjustTopPaddingForStatusBar();
        eventTitle.setText(event.getTitle());
        eventLocation.setText(event.getLocation_name());

        // The description is rendered as HTML, where raw newlines collapse, so each platform line
        // separator becomes a break tag first.
        String description = event.getDescription().replace(System.getProperty("line.separator"), "<br/>");
        Matcher regexMatcher = Patterns.WEB_URL.matcher(description);
        // Masking with 0xFFFFFF drops the alpha byte so the colour fits a six-digit HTML value;
        // for example an accent of 0xFF3366CC becomes #3366CC.
        String accentColor = String.format("#%06X", (0xFFFFFF & ColorUtil.getColor(this, R.color.colorAccent)));
        String finalText = "";
        int lastStartIndex = 0;

        while (regexMatcher.find()) {
            String link = regexMatcher.group();
            finalText += description.substring(lastStartIndex, regexMatcher.start()) + "<a href='" + link + "'><font color='" + accentColor + "'>" + link + "</font></a>";
            lastStartIndex = regexMatcher.end();
        }

        // Appends whatever follows the last match, or the whole description when no URL was found.
        finalText += description.substring(lastStartIndex);

        CommonUtil.setTextViewHTMLForLink(eventDescription, finalText, this);

        drawGoingCircles();
        drawGoingAction();
        drawInterestedAction();

        try {
            // Only the first occurrence drives the count and the date line; with no occurrences
            // the exception skips both, leaving the date text unchanged.
            Occurrence occurrence = event.getOccurrences().get(0);
            if(occurrence.getGoing_count() == 0) {
                eventGoingTitle.setVisibility(View.GONE);
                actionAttendees.setVisibility(View.GONE);
            } else {
                eventGoingTitle.setVisibility(View.VISIBLE);
                actionAttendees.setVisibility(View.VISIBLE);

                int going = occurrence.getGoing_count();
                // Counts above 999 are capped to a fixed label, so 1500 shows "1K" while 42 shows
                // "42".
                eventParticipantCount.setText("" + (going > 999 ? "1K" : going));
            }

            String dateText;

            // Comparing only the day part decides the format: on a single day the end shows just
            // its time, otherwise both ends show weekday, day, month and time.
            if(DateUtil.getFormattedDateString("yyyy-MM-dd", occurrence.getStart()).equals(DateUtil.getFormattedDateString("yyyy-MM-dd", occurrence.getEnd()))) {
                dateText = DateUtil.getFormattedDateString("EEE dd MMM HH:mm", occurrence.getStart()) + " to " + DateUtil.getFormattedDateString("HH:mm", occurrence.getEnd());
            } else {
                dateText = DateUtil.getFormattedDateString("EEE dd MMM HH:mm", occurrence.getStart()) + " to " + DateUtil.getFormattedDateString("EEE dd MMM HH:mm", occurrence.getEnd());
            }

            eventDate.setText(dateText);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // Hiding is one-way here; nothing in this class makes these two actions visible again.
        if(event.getShow_rsvp() == 0) {
            actionGoing.setVisibility(View.GONE);
            actionInterested.setVisibility(View.GONE);
        }
    }

    /**
     * doInBackground only posts to the UI thread, so all view work still runs on the main thread;
     * the task merely defers it past the current call.
     */
    private class InitAndDrawTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initView();
                    drawView();
                }
            });

            return null;
        }
    }

    /**
     * Same deferral as InitAndDrawTask but redraws only, reusing the views and listeners already
     * bound.
     */
    private class DrawTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawView();
                }
            });

            return null;
        }
    }

    /**
     * Builds the avatar chain inside the participants view from the attendees' photo URLs; an
     * empty list when attendees is null.
     */
    private void drawGoingCircles() {
        new DaltenorCircularImageChain.Builder(findViewById(R.id.event_participants))
                .images(getAttendeeImages())
                .build();
    }

    /**
     * Tints the icon's drawable in place, so the colour reflects event.getInterested() at the time
     * of the call and must be redrawn after toggling.
     */
    private void drawInterestedAction() {
        if(event.getInterested() == 1) {
            eventInterestedIcon.getDrawable().setColorFilter(getResources().getColor(R.color.event_icon_going), PorterDuff.Mode.SRC_IN);
        } else {
            eventInterestedIcon.getDrawable().setColorFilter(getResources().getColor(R.color.event_icon_default), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Reads the RSVP state from the first occurrence; with no occurrences the icon keeps its
     * current tint.
     */
    private void drawGoingAction() {
        try {
            Occurrence occurrence = event.getOccurrences().get(0);
            if(occurrence.getGoing() == 1) {
                eventGoingIcon.getDrawable().setColorFilter(getResources().getColor(R.color.event_icon_going), PorterDuff.Mode.SRC_IN);
            } else {
                eventGoingIcon.getDrawable().setColorFilter(getResources().getColor(R.color.event_icon_default), PorterDuff.Mode.SRC_IN);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Small state machine driven by its own callbacks: first call fetches attendees, the attendee
     * callback calls back here to fetch details, the details callback calls back again to redraw.
     * Errors set the flag too, so the chain never stalls. When both flags are already true, e.g.
     * after a going toggle refetches attendees, a call goes straight to a redraw.
     */
    private void initDataApi() {
        if(!fetchedAttendees) {
            fetchAttendees();
        } else if (!fetchedDetails) {
            fetchEventDetails();
        } else if (fetchedAttendees && fetchedDetails) {
            new DrawTask().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads state on every resume; onPause and the fetch callbacks keep these extras
        // current, so returning from another screen restores the latest copy rather than the
        // launch values.
        event = !getIntent().hasExtra("com.daltenor.maties.Event") ? null : (Event) getIntent().getSerializableExtra("com.daltenor.maties.Event");
        position = !getIntent().hasExtra("com.daltenor.maties.Position") ? -1 : getIntent().getIntExtra("com.daltenor.maties.Position", -1);
        // A fresh ArrayList copy, so later changes to attendees do not touch the list held in the
        // Intent.
        attendees = getIntent().hasExtra("com.daltenor.maties.Data") ? new ArrayList<Attendee>((List<Attendee>) getIntent().getSerializableExtra("com.daltenor.maties.Data")) : null;
        // Resetting both flags makes each resume run the full attendee-then-details chain again.
        fetchedAttendees = fetchedDetails = false;
        initDataApi();

        ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.event_detail_progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the possibly updated event and attendees into the Intent that the next onResume
        // reads from.
        getIntent().putExtra("com.daltenor.maties.Event", event);

        if(attendees != null) {
            getIntent().putExtra("com.daltenor.maties.Data", new ArrayList(attendees));
        }
    }

    /**
     * Returns RESULT_CANCELED but still carries the current event and its list position, so the
     * caller can update the entry at that index.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("com.daltenor.maties.Event", event);
        intent.putExtra("com.daltenor.maties.Position", position);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Success replaces attendees and caches a copy in the Intent; failure keeps the old list.
     * Either way the flag is set and the chain continues.
     */
    private void fetchAttendees() {
        AttendingController.list(getBaseContext(), event.getId(),
                new Response.Listener<AttendingData>() {
                    @Override
                    public void onResponse(AttendingData response) {
                        attendees = response.getData();
                        getIntent().putExtra("com.daltenor.maties.Data", new ArrayList(response.getData()));
                        fetchedAttendees = true;
                        initDataApi();
                    }
                },
                new DaltenorErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        fetchedAttendees = true;
                        initDataApi();
                    }
                }
        );
    }

    /**
     * Success swaps in the server's event, caches it in the Intent and reloads the schedule rows
     * from its occurrences before the chain redraws.
     */
    private void fetchEventDetails() {
        EventsController.details(this, event.getId(),
                new Response.Listener<Event>() {
                    @Override
                    public void onResponse(Event response) {
                        event = response;
                        getIntent().putExtra("com.daltenor.maties.Event", response);
                        fetchedDetails = true;
                        refreshScheduleList();
                        initDataApi();
                    }
                },
                new DaltenorErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        fetchedDetails = true;
                        initDataApi();
                    }
                }
        );
    }

    /**
     * The schedule section and its adapter exist only for events of type "activity"; for any other
     * type the adapter stays null.
     */
    private void initScheduleList() {
        if (!event.getEvent_type().equals("activity")) {
            mScheduleSection.setVisibility(View.GONE);
        } else {
            scheduleListAdapter =  new ScheduleListAdapter(this, R.id.event_schedule_list, event.getOccurrences(), event);
            mScheduleListview.setAdapter(scheduleListAdapter);
            scheduleListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null adapter means a non-activity event, so there is nothing to refresh.
     */
    private void refreshScheduleList() {
        if(scheduleListAdapter != null) {
            scheduleListAdapter.clear();
            scheduleListAdapter.addAll(event.getOccurrences());
            scheduleListAdapter.notifyDataSetChanged();
        }
    }

    private void initAppBar() {
        mBack = findViewById(R.id.app_action_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Posting defers the work until the back view is laid out, when getHitRect returns real
        // bounds.
        mBack.post(new Runnable() {
            public void run() {
                Rect delegateArea = new Rect();
                mBack.setEnabled(true);
                mBack.getHitRect(delegateArea);
                // Grows the tap area by 100 pixels on every side, e.g. a hit rect of (0,0,48,48)
                // becomes (-100,-100,148,148), 248 pixels square, handled by the parent.
                delegateArea.right += 100;
                delegateArea.left -= 100;
                delegateArea.bottom += 100;
                delegateArea.top -= 100;
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, mBack);
                ((View) mBack.getParent()).setTouchDelegate(touchDelegate);
            }
        });
    }

    /**
     * White text plus the shared listener mark check-in as available.
     */
    private void enableCheckin() {
        ((TextView)mCheckin).setText(getString(R.string.check_in));
        ((TextView)mCheckin).setTextColor(ColorUtil.getColor(this, R.color.white));
        mCheckin.setOnClickListener(checkinListener);
    }

    /**
     * Simple check-ins become grey and inert once done; other types keep the listener so the user
     * can open the check-in screen again.
     */
    private void disableCheckin() {
        ((TextView)mCheckin).setText(getString(R.string.checked_in));
        if (event != null && event.getCheckin_type().equals("simple")) {
            ((TextView)mCheckin).setTextColor(ColorUtil.getColor(this, R.color.alto));
            mCheckin.setOnClickListener(null);
        } else {
            mCheckin.setOnClickListener(checkinListener);
        }

    }

    /**
     * Reveals the scroll container and the header views; eventGoingTitle may be hidden again later
     * in drawView when nobody is going.
     */
    private void makeInvisibleItemsVisible() {
        ((FrameLayout) findViewById(R.id.progress_container)).setVisibility(View.GONE);
        ScrollView viewContainer = (ScrollView) findViewById(R.id.view_container);
        viewContainer.setVisibility(View.VISIBLE);
        eventTitle.setVisibility(View.VISIBLE);
        eventDate.setVisibility(View.VISIBLE);
        eventLocation.setVisibility(View.VISIBLE);
        eventGoingTitle.setVisibility(View.VISIBLE);
        eventParticipantCount.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the opposite of the first occurrence's current RSVP state.
     */
    private void bindGoing() {
        actionGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsController.going(
                        getBaseContext(),
                        event,
                        event.getOccurrences().get(0).getGoing() != 1,
                        new Response.Listener<SimpleResponse>() {
                            @Override
                            public void onResponse(SimpleResponse response) {
                                // Runs before the toggle below, so a 0 here means the user just
                                // chose to go.
                                if(event.getOccurrences().get(0).getGoing() == 0) {
                                    analyticsManager.event("action_event_item_going");
                                } else {
                                    analyticsManager.event("action_event_item_cancel_going");
                                }

                                // toggleGoing returns the occurrence stored back at index 0, so
                                // the flag flips locally without waiting for a full details fetch.
                                event.getOccurrences().set(0, event.getOccurrences().get(0).toggleGoing());

                                // Clears the cached attendees so a resume during the refetch does
                                // not restore the stale list; the refetch then reaches
                                // initDataApi, which redraws once both fetch flags are set.
                                getIntent().putExtra("com.daltenor.maties.Data", new ArrayList());
                                fetchAttendees();
                            }
                        },
                        new DaltenorErrorListener(EventDetailActivity.this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                            }
                        });
            }
        });
    }

    /**
     * Mirrors bindGoing but keeps the flag on the event itself and repaints the icon right away
     * instead of refetching.
     */
    private void bindInterested() {
        actionInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsController.interested(
                        getBaseContext(),
                        event,
                        event.getInterested() != 1,
                        new Response.Listener<SimpleResponse>() {
                            @Override
                            public void onResponse(SimpleResponse response) {
                                if(event.getInterested() == 0) {
                                    analyticsManager.event("action_event_item_interested");
                                } else {
                                    analyticsManager.event("action_event_item_cancel_interested");
                                }

                                event.toggleInterested();
                                drawInterestedAction();
                            }
                        },
                        new DaltenorErrorListener(EventDetailActivity.this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                            }
                        });
            }
        });
    }

    private void bindShare() {
        actionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.event("action_event_item_share");
                CommonUtil.shareEvent(event, getBaseContext());
            }
        });
    }

    private void bindCalendar() {
        actionCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An event without occurrences has nothing to add.
                if(event.getOccurrences().isEmpty()) return;
                // Without calendar permission the event and first occurrence go to the permission
                // request; otherwise they are added directly.
                if(!eventUtil.hasCalendarPermission()) {
                    eventUtil.requestCalendarPermission(event, event.getOccurrences().get(0), EventDetailActivity.class);
                } else {
                    eventUtil.addToCalendar(event, event.getOccurrences().get(0), EventDetailActivity.class);
                }
            }
        });
    }

    /**
     * Opens the attendee screen with the current event, including any RSVP toggles made here.
     */
    private void bindAttendees() {
        actionAttendees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventDetailActivity.this, AttendingActivity.class);
                intent.putExtra("com.daltenor.maties.Event", event);
                startActivity(intent);
            }
        });
    }

    /**
     * A non-empty cover URL loads asynchronously; until it arrives the cover and background keep
     * their layout defaults.
     */
    private void initImages() {
        ImageLoader imageLoader = ImageLoader.getInstance();

        if(event.getCover_photo() != null && !"".equals(event.getCover_photo())){
            coverPhoto.setVisibility(View.VISIBLE);
            imageLoader.loadImage(
                    event.getCover_photo(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            coverPhoto.setImageBitmap(loadedImage);
                            // The same loaded bitmap is blurred with radius 25 to serve as the
                            // header background behind the sharp cover.
                            blurred = DrawableUtil.blurRenderScript(getApplicationContext(), loadedImage, 25);
                            imgBackground.setImageBitmap(blurred);
                        }
                    }
            );
        } else {
            coverPhoto.setVisibility(View.GONE);

            // Without a cover, non-featured events get a colour chosen from their id as the header
            // background; featured ones keep the layout's background.
            if(event.getFeatured() == 0) {
                topContainer.setBackgroundColor(ColorUtil.getNextColor(event.getId(), true));
            }
        }
    }

    /**
     * Despite the name this decides check-in visibility: the button shows only inside the window
     * from check-in start until one hour after check-in end, e.g. an end of 18:00 keeps it until
     * 19:00.
     */
    private void readjustToolbarActionsForStatusBar() {
        Boolean isStartBeforeNow = new DateTime(event.getCheckin_start()).isBeforeNow();
        DateTime endPlusOneHour = new DateTime(event.getCheckin_end()).plusHours(1);
        Boolean isEndPlusOneHourAfterNow = endPlusOneHour.isAfterNow();

        if(event.getChecked_in() != null && isStartBeforeNow && isEndPlusOneHourAfterNow) {
            mCheckin.setVisibility(View.VISIBLE);
            // Half the toolbar height as top padding drops the action below the translucent status
            // bar; the back button gets the same.
            mCheckin.setPadding(mCheckin.getPaddingLeft(), toolbarHeight / 2, mCheckin.getPaddingRight(), mCheckin.getPaddingBottom());
        } else {
            mCheckin.setVisibility(View.GONE);
        }

        mBack.setVisibility(View.VISIBLE);
        mBack.setPadding(mBack.getPaddingLeft(), toolbarHeight / 2, mBack.getPaddingRight(), mBack.getPaddingBottom());
    }

    /**
     * Pushes content below the overlaid toolbar: e.g. a 56-pixel toolbar plus a 16-pixel extra
     * dimension gives a 72-pixel top padding.
     */
    private void readjustTopPaddingForStatusBar() {
        topContainer.setPadding(
                topContainer.getPaddingLeft(),
                toolbarHeight + getResources().getDimensionPixelOffset(R.dimen.event_detail_top_padding),
                topContainer.getPaddingRight(),
                topContainer.getPaddingBottom()
        );
    }

    /**
     * Simple check-ins ask for confirmation and post directly; any other type opens the separate
     * check-in screen.
     */
    private void checkIn() {
        if (event.getCheckin_type().equals("simple")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.checkpoint_simple_dialog_message)
                    .setTitle(R.string.checkpoint_simple_dialog_title);

            builder.setPositiveButton(R.string.checkpoint_simple_dialog_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkInSimple();
                }
            });

            // The negative button does nothing besides closing the dialog.
            builder.setNegativeButton(R.string.checkpoint_simple_dialog_negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            checkInAdvanced();
        }
    }

    /**
     * Posts a check-in with a null third argument; failure is only logged, so the button keeps its
     * current state.
     */
    private void checkInSimple() {
        EventsController.checkin(
                getBaseContext(),
                event,
                null,
                new Response.Listener<SimpleResponse>() {
                    @Override
                    public void onResponse(SimpleResponse response) {
                        analyticsManager.event("action_event_item_checkin");
                        // Marks the event locally so the greyed, inert button survives redraws and
                        // is saved back to the Intent on pause.
                        event.setChecked_in(true);
                        disableCheckin();
                    }
                },
                new DaltenorErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        );
    }

    /**
     * Hands the whole event to the check-in screen; its result is not read here, and the next
     * onResume refetches details.
     */
    private void checkInAdvanced() {
        Intent intent = new Intent(this, CheckinActivity.class);
        intent.putExtra("com.daltenor.maties.Event", event);
        startActivity(intent);
    }

    /**
     * One shared instance, so enableCheckin and disableCheckin attach the same handler.
     */
    private View.OnClickListener checkinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkIn();
        }
    };

    /**
     * One URL per attendee in list order, taken as is from getPhoto; empty when attendees is null.
     */
    private ArrayList<String> getAttendeeImages() {
        ArrayList<String> images = new ArrayList<>();

        if (attendees != null) {
            for (Attendee attendee : attendees) {
                images.add(attendee.getPhoto());
            }
        }

        return images;
    }
}

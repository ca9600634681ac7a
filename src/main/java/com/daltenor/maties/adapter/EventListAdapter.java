/*
 * Binds a list of events to a swipeable RecyclerView, giving events with featured == 1 a different
 * inner layout, and wires each row's swipe-revealed buttons to share an event or to set going and
 * interested states through EventsController. Each bind fills text and image, styles the going
 * badge, shows or hides the RSVP buttons, then attaches fresh click handlers. A successful request
 * toggles the event's own flag, reports the event to the host, closes the swipe and notifies the
 * adapter, signalling a removal on the going or interested tab when the event no longer belongs
 * there. The context passed in must be both a BaseActivity and an
 * EventsFragmentInteractionListener, since the handlers cast it to each.
 */
package com.daltenor.maties.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.api.EventsController;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.Occurrence;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.fragment.EventsFragment;
import com.daltenor.maties.fragment.interfaces.EventsFragmentInteractionListener;
import com.daltenor.maties.util.ColorUtil;
import com.daltenor.maties.util.CommonUtil;
import com.daltenor.maties.util.DateUtil;
import com.daltenor.maties.widget.CircularTextView2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; getViewResource maps each to the inner layout
     * inflated into the row.
     */
    private static final int TYPE_SIMPLE = 0;
    private static final int TYPE_HIGHLIGHTED = 1;
    /**
     * Set to the holder most recently created in onCreateViewHolder.
     */
    private Holder holder;
    /**
     * Used to inflate the inner layout and style rows, and as the host that receives analytics and
     * update callbacks.
     */
    private Context mContext;
    /**
     * Only handed to the error listeners of the RSVP requests.
     */
    private Activity mActivity;
    /**
     * Backing list, held by reference; item count and positions are read straight from it.
     */
    private List<Event> mData;
    /**
     * Null when the four-argument constructor is used; every use of it in this class checks for
     * that first.
     */
    private SwipeListView swipeListView;
    /**
     * Which EventsFragment tab this list shows, compared with TAB_GOING and TAB_INTERESTED to
     * decide whether a changed event leaves or joins; zero when not given.
     */
    private int tab;
    /**
     * Every row view inflated by this adapter, kept so clearTags can reset their image tags;
     * entries are added and never removed.
     */
    private List<View> mViews;

    public EventListAdapter(Activity activity, Context context, int resource, List<Event> objects) {

        mContext = context;
        mActivity = activity;
        mData = objects;
        mViews = new ArrayList<View>();
    }
    public EventListAdapter(Activity activity, Context context, int resource, List<Event> objects, SwipeListView swipeListView, int tab) {

        this(activity, context, resource, objects);
        this.swipeListView = swipeListView;
        this.tab = tab;
    }

    @Override
    public int getItemViewType(int position) {

        // A position past the end is logged and falls back to the simple type instead of throwing
        // from the list lookup.
        if (position >=  mData.size()) {
            Log.e("DEBUG", "Invalid position: " + position);
            return TYPE_SIMPLE;
        }
        // Only featured == 1 counts as highlighted; any other value, for example 2, gets the
        // simple layout.
        return mData.get(position).getFeatured() == 1? TYPE_HIGHLIGHTED : TYPE_SIMPLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row shares the outer swipe layout; the type-specific content is inflated into its
        // front_content container and attached immediately.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event, parent, false);


        ViewGroup insertPoint = (ViewGroup) v.findViewById(R.id.front_content);
        LayoutInflater.from(mContext).inflate(getViewResource(viewType), insertPoint, true);
        Log.w("DEBUG", "Got viewType: "+ viewType + " r: " + getViewResource(viewType));

        // These list settings are applied again on every holder creation, each time with the same
        // values. The four-argument constructor gives no swipe list to apply them to.
        if (swipeListView != null) {
            swipeListView.setHasFixedSize(true);
            swipeListView.setItemViewCacheSize(200);

            swipeListView.setDrawingCacheEnabled(true);
            swipeListView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            RecyclerView.ItemAnimator animator = swipeListView.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
        }

        // Recorded so clearTags can reach this row later, whether it is on screen or recycled.
        mViews.add(v);

        holder = new Holder(v);

        return holder;
    }

    /**
     * Clears the event-id tag on every row created so far, so the next bind of each row starts its
     * cover image load again instead of skipping it.
     */
    public void clearTags() {

        if (mViews != null) {
            for (View v: mViews) {
                v.setTag(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * TYPE_SIMPLE gets the simple layout; any other value, including TYPE_HIGHLIGHTED, gets the
     * featured one.
     */
    private int getViewResource(int viewType) {
        return viewType == TYPE_SIMPLE ? R.layout.list_item_event_simple : R.layout.list_item_event_featured;
    }

    /**
     * Fills text and image first, then badge and button visibility, and finally rebinds every
     * click handler so it captures this position and its event.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder)holder).update(getItem(position), mContext);
        ((Holder)holder).updateVisuals(mContext, getItem(position));

        bindActions((Holder) holder, getItem(position), position);
    }

    public Event getItem(int position) {
        return mData.get(position);
    }

    /**
     * Replaces the click listeners on all five action buttons; bindCancelGoing sets both cancel
     * buttons.
     */
    private void bindActions(final Holder holder, final Event event, final int position) {

        bindShare(holder, event, position);
        bindGoing(holder, event, position);
        bindInterested(holder, event, position);
        bindCancelGoing(holder, event, position);


    }

    /**
     * Shares directly with no request, logs an analytics event and closes the row's swipe.
     */
    private void bindShare(Holder holder, final Event event, final int position) {
        holder.actionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)mContext).getAnalyticsManager().event("action_event_list_share");
                CommonUtil.shareEvent(event, mContext);
                closeSwipeList(position);
            }
        });
    }

    /**
     * Requests the opposite of the first occurrence's going flag: going 1 sends false, any other
     * value sends true. The local flag changes only in the success callback, so a failed request,
     * whose handler here has an empty body, leaves the row as it was.
     */
    private void bindGoing(Holder holder, final Event event, final int position) {
        holder.actionGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsController.going(mContext, event, event.getOccurrences().get(0).getGoing() != 1, new Response.Listener<SimpleResponse>() {
                    @Override
                    public void onResponse(SimpleResponse response) {

                        ((BaseActivity)mContext).getAnalyticsManager().event("action_event_list_going");

                        event.getOccurrences().get(0).toggleGoing();
                        boolean remove = false;
                        boolean add = false;

                        // On the going tab an event that is no longer going leaves the list, and one
                        // that now is going joins it.
                        if (tab == EventsFragment.TAB_GOING) {
                            if (event.getOccurrences().get(0).getGoing() == 0) {
                                remove = true;
                            } else {
                                add = true;
                            }
                        }

                        updateAndCloseSwipeList(event, position, remove, add);
                    }
                }, new DaltenorErrorListener(mActivity){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                // The swipe closes as soon as the request is sent, without waiting for the reply;
                // the success callback closes it again.
                closeSwipeList(position);
            }
        });
    }

    /**
     * Same flow as bindGoing, but on the event's own interested flag and the interested tab.
     */
    private void bindInterested(Holder holder, final Event event, final int position) {
        holder.actionInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsController.interested(mContext, event, event.getInterested() != 1, new Response.Listener<SimpleResponse>() {
                    @Override
                    public void onResponse(SimpleResponse response) {

                        ((BaseActivity)mContext).getAnalyticsManager().event("action_event_list_interested");

                        event.toggleInterested();

                        boolean remove = false;
                        boolean add = false;

                        // On the interested tab rows are removed or join as interest changes.
                        if (tab == EventsFragment.TAB_INTERESTED) {
                            if (event.getInterested() == 0) {
                                remove = true;
                            } else {
                                add = true;
                            }
                        }

                        updateAndCloseSwipeList(event, position, remove, add);
                    }
                }, new DaltenorErrorListener(mActivity){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                closeSwipeList(position);
            }
        });
    }

    /**
     * Always sends going false, then toggles the local flag and handles the going tab exactly as
     * bindGoing does.
     */
    private void bindCancelGoing(Holder holder, final Event event, final int position) {
        holder.actionCancelGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsController.going(mContext, event, false, new Response.Listener<SimpleResponse>() {
                    @Override
                    public void onResponse(SimpleResponse response) {
                        ((BaseActivity)mContext).getAnalyticsManager().event("action_event_list_cancel_going");

                        event.getOccurrences().get(0).toggleGoing();

                        boolean remove = false;
                        boolean add = false;

                        if (tab == EventsFragment.TAB_GOING) {
                            if (event.getOccurrences().get(0).getGoing() == 0) {
                                remove = true;
                            } else {
                                add = true;
                            }
                        }

                        updateAndCloseSwipeList(event, position, remove, add);
                    }
                }, new DaltenorErrorListener(mActivity){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                closeSwipeList(position);
            }
        });
        // The cancel-interested button is bound here as well, sending interested false and
        // handling the interested tab like bindInterested.
        holder.actionCancelInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsController.interested(mContext, event, false, new Response.Listener<SimpleResponse>() {
                    @Override
                    public void onResponse(SimpleResponse response) {

                        ((BaseActivity)mContext).getAnalyticsManager().event("action_event_list_cancel_interested");

                        event.toggleInterested();

                        boolean remove = false;
                        boolean add = false;

                        if (tab == EventsFragment.TAB_INTERESTED) {
                            if (event.getInterested() == 0) {
                                remove = true;
                            } else {
                                add = true;
                            }
                        }

                        updateAndCloseSwipeList(event, position, remove, add);
                    }
                }, new DaltenorErrorListener(mActivity){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                closeSwipeList(position);
            }
        });
    }

    /**
     * Passes the event to the host, closes the swipe, then notifies: remove and add together give
     * a full refresh, remove alone a removal at position, anything else a change at position.
     */
    public void updateAndCloseSwipeList(final Event event, int position,  boolean remove, boolean add) {

        // The row's own holder, looked up before the notify calls below shift positions.
        RecyclerView.ViewHolder row = swipeListView == null ? null : swipeListView.findViewHolderForAdapterPosition(position);

        ((EventsFragmentInteractionListener)mContext).onEventUpdated(event);

        closeSwipeList(position);

        // Except after a full refresh, rows from position onward are marked changed, so their
        // rebinds recapture the positions that the click handlers use.
        boolean posInvalidate = true;

        if (remove && add) {
            posInvalidate = false;
            notifyDataSetChanged();
        } else if (remove){
            notifyItemRemoved(position);
        } else if (add) {
            // A joining row is already in the list (onEventUpdated keeps it there), so it changes
            notifyItemChanged(position);
        } else {
            notifyItemChanged(position);
        }

        if (posInvalidate) notifyItemRangeChanged(position, getItemCount());

        // The row looked up before notifying gets its buttons switched at once, ahead of the
        // rebind the notify calls schedule.
        if (row != null) ((Holder) row).updateVisualsActions(mContext, event);
    }

    /**
     * Closes all open rows, but only when the given position is itself open; without a swipe list
     * nothing happens.
     */
    public void closeSwipeList(int position) {
        if (swipeListView != null && swipeListView.isOpen(position)) {
            swipeListView.closeOpenedItems();
        }
    }

    /**
     * Looks up the row's child views once, in the combined outer and inner layout, and restyles
     * them on each bind.
     */
    static class Holder extends RecyclerView.ViewHolder {

        private final static String TAG = "EventListAdapter.Holder";
        private View itemView;
        private TextView title;
        private TextView location;
        private TextView date;
        private TextView time;
        private TextView goingCount;
        private TextView month;

        private ImageView image;
        private CircularTextView2 defaultImage;

        private View actionShare;
        private View actionGoing;
        private View actionInterested;
        private View actionCancelGoing;
        private View actionCancelInterested;

        public Holder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = (TextView) itemView.findViewById(R.id.event_title);
            location = (TextView) itemView.findViewById(R.id.event_location);
            date = (TextView) itemView.findViewById(R.id.event_date);
            time = (TextView) itemView.findViewById(R.id.event_time);
            goingCount = (TextView) itemView.findViewById(R.id.event_going_count);

            image = (ImageView) itemView.findViewById(R.id.event_image);
            defaultImage = (CircularTextView2) itemView.findViewById(R.id.default_event_image);

            actionShare = itemView.findViewById(R.id.action_share);
            actionGoing = itemView.findViewById(R.id.action_going);
            actionInterested = itemView.findViewById(R.id.action_interested);
            actionCancelGoing = itemView.findViewById(R.id.action_cancelgoing);
            actionCancelInterested = itemView.findViewById(R.id.action_cancelinterested);
        }

        /**
         * Reads only the first occurrence for date, time and going count, so every event needs at
         * least one. The same start time is formatted twice, as day with short month and as
         * 24-hour time.
         */
        public void update(Event event, Context mContext) {
            title.setText(event.getTitle());
            location.setText(event.getLocation_name());
            date.setText(DateUtil.getFormattedDateString("dd MMM", event.getOccurrences().get(0).getStart()));
            time.setText(DateUtil.getFormattedDateString("HH:mm", event.getOccurrences().get(0).getStart()));
            goingCount.setText(String.valueOf(event.getOccurrences().get(0).getGoing_count()));
            updateImage(event, mContext);
        }

        private void updateImage(Event event, Context mContext) {

            // A tag holding this event's id means its cover load was already started for this view,
            // so the load is skipped until clearTags resets it.
            if (itemView != null && itemView.getTag() != null && itemView.getTag().equals(event.getId())) return;

            // Becomes true when no load is needed: a simple event without a cover, which gets the
            // letter badge, or a featured event without a cover.
            Boolean image_complete = false;

            // Only simple rows switch between the photo and the letter badge; featured rows keep
            // the visibility their layout gives them.
            if (event.getFeatured() == 0) {

                int imagevisibility = event.getCover_photo().isEmpty() ? View.GONE : View.VISIBLE;
                int defaultVisibility = event.getCover_photo().isEmpty() ? View.VISIBLE : View.GONE;

                if (event.getCover_photo().isEmpty()) {
                    image_complete = true;
                    // Badge text is the title's first character in upper case, e.g. "rugby day"
                    // gives "R"; substring needs a non-empty title whenever there is no cover.
                    defaultImage.setText(event.getTitle().substring(0,1).toUpperCase());
                    defaultImage.setColour(ColorUtil.getNextColor(event.getId(), true));

                }

                image.setVisibility(imagevisibility);
                defaultImage.setVisibility(defaultVisibility);
            }

            if (event.getFeatured() == 1 && event.getCover_photo().isEmpty()) {
                image_complete = true;
            }

            if (!image_complete) {

                ImageAware imageAware = new ImageViewAware(image, false);

                ImageLoader.getInstance().displayImage(event.getCover_photo(), imageAware);
                // Tagged after starting the load so that a later bind of the same event on this
                // view skips it; the featured no-cover case sets no tag.
                itemView.setTag(event.getId());
            }
        }

        public void updateVisuals(Context context, Event event) {
            updateVisualsGoing(context, event);
            updateVisualsActions(context, event);
        }

        /**
         * Chooses badge background and text colour from the going and featured flags, each
         * expected to be 0 or 1; any other value matches no branch and keeps the recycled view's
         * earlier styling.
         */
        public void updateVisualsGoing(Context context, Event event) {

            if ((event.getOccurrences().get(0).getGoing() == 0) && (event.getFeatured() == 0)) {
                goingCount.setBackgroundResource(R.drawable.circle_notgoing_simple);
                goingCount.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            } else if ((event.getOccurrences().get(0).getGoing() == 1) && (event.getFeatured() == 0)) {
                goingCount.setBackgroundResource(R.drawable.circle_going_simple);
                goingCount.setTextColor(context.getResources().getColor(R.color.white));

            } else if ((event.getOccurrences().get(0).getGoing() == 0) && (event.getFeatured() == 1)) {
                goingCount.setBackgroundResource(R.drawable.circle_going_featured);
                goingCount.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            } else if ((event.getOccurrences().get(0).getGoing() == 1) && (event.getFeatured() == 1)) {
                goingCount.setBackgroundResource(R.drawable.circle_notgoing_featured);
                goingCount.setTextColor(context.getResources().getColor(R.color.white));

            }
        }


        /**
         * With show_rsvp 0 all four RSVP buttons are hidden; otherwise each flag shows one button
         * of its pair, e.g. interested 1 shows only cancel-interested. A flag outside 0 and 1
         * shows both buttons of its pair, and the share button is never changed.
         */
        public void updateVisualsActions(Context context, Event event) {

            if (event.getShow_rsvp() == 0) {

                actionInterested.setVisibility(View.GONE);
                actionGoing.setVisibility(View.GONE);
                actionCancelGoing.setVisibility(View.GONE);
                actionCancelInterested.setVisibility(View.GONE);


            } else {
                actionInterested.setVisibility(event.getInterested() == 1 ? View.GONE : View.VISIBLE);
                actionCancelInterested.setVisibility(event.getInterested() == 0 ? View.GONE : View.VISIBLE);

                actionGoing.setVisibility(event.getOccurrences().get(0).getGoing() == 1 ? View.GONE : View.VISIBLE);
                actionCancelGoing.setVisibility(event.getOccurrences().get(0).getGoing() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}

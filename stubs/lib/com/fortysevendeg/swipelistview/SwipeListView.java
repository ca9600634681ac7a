/*
 * Stand-in for the RecyclerView-based com.fortysevendeg.swipelistview.SwipeListView, which is not
 * served at the version this app uses; written from the app's calls (AbstractEventListFragment,
 * the Fragment*List tabs, EventListAdapter). Each row holds a back view with id
 * swipelist_backview under a front view with id swipelist_frontview (looked up by name in the app
 * package).
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView whose rows open with a horizontal swipe: the front view slides out by its width
 * in the swipe direction and shows the back view. A tap on a closed row's front view goes to
 * listener.onClickFrontView, a tap or a swipe on an open row closes it. The open state is kept per
 * adapter position and applied again to the row views after every layout.
 */
public class SwipeListView extends RecyclerView {

    private final int frontId;
    private final int backId;
    private final GestureDetector gestureDetector;
    /**
     * Adapter position of each open row -> direction its front view went (-1 left, 1 right).
     */
    private final SparseIntArray openRows = new SparseIntArray();
    private BaseSwipeListViewListener listener;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontId = getResources().getIdentifier("swipelist_frontview", "id", context.getPackageName());
        backId = getResources().getIdentifier("swipelist_backview", "id", context.getPackageName());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                downX = e.getX();
                downY = e.getY();
                swiping = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Called once the finger is past the touch slop, also before any fling.
                float dx = e2.getX() - downX;
                if (!swiping && Math.abs(dx) > Math.abs(e2.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    swipeRowAt(downX, downY, dx < 0 ? -1 : 1);
                }
                return swiping;
            }
        });
        // A finger held still before swiping must still swipe.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    /**
     * A new adapter starts with every row closed.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        openRows.clear();
        super.setAdapter(adapter);
    }

    public boolean isOpen(int position) {
        return openRows.indexOfKey(position) >= 0;
    }

    public void closeOpenedItems() {
        for (int i = openRows.size() - 1; i >= 0; i--) {
            closeAnimate(openRows.keyAt(i));
        }
    }

    /**
     * Opens the row to the left.
     */
    public void openAnimate(int position) {
        openAnimate(position, -1);
    }

    public void closeAnimate(final int position) {
        openRows.delete(position);
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) return;
        final View back = part(holder.itemView, backId);
        View front = part(holder.itemView, frontId);
        if (front != null) {
            front.animate().translationX(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The row may have been opened again meanwhile.
                    if (back != null && !isOpen(position)) back.setVisibility(INVISIBLE);
                }
            });
        }
    }

    private void openAnimate(int position, int direction) {
        openRows.put(position, direction);
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) return;
        View back = part(holder.itemView, backId);
        View front = part(holder.itemView, frontId);
        if (back != null) back.setVisibility(VISIBLE);
        if (front != null) front.animate().translationX(direction * front.getWidth());
    }

    /**
     * A swipe on a closed row opens it in the swipe direction; on an open row it closes it.
     */
    private void swipeRowAt(float x, float y, int direction) {
        View row = findChildViewUnder(x, y);
        int position = row == null ? NO_POSITION : getChildAdapterPosition(row);
        if (position == NO_POSITION) return;
        if (isOpen(position)) {
            closeAnimate(position);
        } else {
            openAnimate(position, direction);
        }
    }

    /**
     * Once a swipe starts, the rest of the gesture is taken from the row (its click is cancelled).
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return swiping || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return swiping || super.onTouchEvent(e);
    }

    @Override
    public void onChildAttachedToWindow(final View child) {
        super.onChildAttachedToWindow(child);
        View front = part(child, frontId);
        if (front == null) return;
        front.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getChildAdapterPosition(child);
                if (position == NO_POSITION) return;
                if (isOpen(position)) {
                    closeAnimate(position);
                } else if (listener != null) {
                    listener.onClickFrontView(position);
                }
            }
        });
    }

    /**
     * Row views are recycled and rebound, so each one is set to its position's state.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            int position = getChildAdapterPosition(row);
            boolean open = position != NO_POSITION && isOpen(position);
            View back = part(row, backId);
            View front = part(row, frontId);
            if (back != null) back.setVisibility(open ? VISIBLE : INVISIBLE);
            if (front != null) front.setTranslationX(open ? openRows.get(position) * front.getWidth() : 0);
        }
    }

    private static View part(View row, int id) {
        return id == 0 ? null : row.findViewById(id);
    }
}

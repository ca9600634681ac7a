/*
 * Stand-in for com.fortysevendeg.swipelistview.BaseSwipeListViewListener, which is not served at
 * the version this app uses; written from the app's calls (AbstractEventListFragment,
 * EventSwipeViewListener).
 */
package com.fortysevendeg.swipelistview;

/**
 * Callbacks of SwipeListView; subclasses override what they need.
 */
public class BaseSwipeListViewListener {

    /**
     * A tap on the front view of the closed row at this adapter position.
     */
    public void onClickFrontView(int position) {
    }
}

/*
 * Package-private abstract base for swipe list listeners that adds nothing to the library base.
 */
package com.daltenor.maties.listeners;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

abstract class EventSwipeViewListener extends BaseSwipeListViewListener {
}

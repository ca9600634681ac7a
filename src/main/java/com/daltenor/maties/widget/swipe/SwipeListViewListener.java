/*
 * Callbacks for swipe gestures on list rows: the start and end of opening and closing, movement,
 * clicks on front or back views, dismissal, and a per-position swipe mode.
 */
package com.daltenor.maties.widget.swipe;

public interface SwipeListViewListener {
	void onClosed(int position, boolean fromRight);

	void onOpened(int position, boolean toRight);

	void onListChanged();

	void onMove(int position, float x);

	void onStartOpen(int position, int action, boolean right);
	
	void onStartClose(int position, boolean right);

	void onClickFrontView(int position);

	void onClickBackView(int position);

	void onDismiss(int[] reverseSortedPositions);
	
	int onChangeSwipeMode(int position);	
}

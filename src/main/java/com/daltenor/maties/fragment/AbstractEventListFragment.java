/*
 * Shared base for the event list tabs. It inflates the list layout, wires a swipe list,
 * pull-to-refresh and a progress bar, and leaves loading to the subclass's fetchList.
 * onViewCreated binds the views and calls fetchList(false) once, and pulling to refresh calls
 * fetchList(true). Subclasses build the adapter in their fetch callbacks, so adapter stays null
 * until the first response. Tapping a row opens EventDetailActivity for a result, and a canceled
 * result carrying an event updates that row in place.
 */
package com.daltenor.maties.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.activity.EventDetailActivity;
import com.daltenor.maties.adapter.EventListAdapter;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.constants.EventsConstants;
import com.daltenor.maties.util.AnalyticsManager;
import com.daltenor.maties.util.ColorUtil;

public abstract class AbstractEventListFragment extends BaseFragment{


    protected static final String TAG = AbstractEventListFragment.class.getSimpleName();
    protected SwipeListView listView;
    protected EventListAdapter adapter;

    protected AnalyticsManager analyticsManager;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ProgressBar mProgressBar;

    /**
     * Called by onViewCreated with false and by pull-to-refresh with true. FragmentEventsList and
     * FragmentActivitiesList set adapter and hide both loading indicators when the request ends.
     */
    protected abstract void fetchList(Boolean refresh);



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("DEBUG", "Creating fragment activitiesList");

    }

    @Override
    public void onResume() {
        super.onResume();

        Toolbar mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The title is set only when the activity's current fragment is EventsFragment, compared
        // by simple class name. The toolbar is looked up on the activity, not on this fragment's
        // view.
        if(((BaseActivity)getActivity()).getCurrentFragment().getClass().getSimpleName().equals(EventsFragment.class.getSimpleName())) {
            mToolbar.setTitle(getString(R.string.screen_events));
        }

        // Filled lazily here. Because onViewCreated runs before onResume, the first fetchList of a
        // new instance still sees it null, and subclasses skip their analytics event.
        if(analyticsManager == null){
            analyticsManager = ((BaseActivity) getActivity()).getAnalyticsManager();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_events_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (SwipeListView) view.findViewById(R.id.listview);

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));


        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                // The position indexes the adapter and is sent along so that the returned result
                // can update the same row.
                Event event = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                intent.putExtra("com.daltenor.maties.Event", event);
                intent.putExtra("com.daltenor.maties.Position", position);

                startActivityForResult(intent, EventsConstants.ACTIVITY_CODE_EVENTLIST);
            }

        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeColors(ColorUtil.getColor(getActivity(), R.color.colorAccent), ColorUtil.getColor(getActivity(), R.color.colorPrimary), ColorUtil.getColor(getActivity(), R.color.colorPrimaryDark));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchList(true);
            }
        });

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);


        fetchList(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == EventsConstants.ACTIVITY_CODE_EVENTLIST){
            // Only RESULT_CANCELED with an Event extra is applied; the position defaults to -1
            // when its extra is absent.
            if(resultCode == Activity.RESULT_CANCELED){
                if(data != null && data.getSerializableExtra("com.daltenor.maties.Event") != null){
                    Event event = (Event) data.getSerializableExtra("com.daltenor.maties.Event");
                    final int position = data.getIntExtra("com.daltenor.maties.Position", -1);

                    // adapter is null if no list response has arrived yet, and in that case the
                    // result is dropped.
                    if(adapter != null) {
                        adapter.clearTags();
                        adapter.updateAndCloseSwipeList(event, position, true, true);
                    }
                }

            }

        }
    }
}

/*
 * Shows a team's news items in a list. The items come from the "tweets" argument or are requested
 * from the hosting TeamDetailActivity and handed back through updateData; initData either asks for
 * them or draws them, depending on fetchedNews. The fragment is retained, so its fields outlive
 * the view and drawView must notice a rebuilt RecyclerView.
 */
package com.daltenor.maties.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.activity.TeamDetailActivity;
import com.daltenor.maties.adapter.TeamNewsListAdapter;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.api.dtos.Twitter;
import com.daltenor.maties.util.AnalyticsManager;
import com.daltenor.maties.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class TeamNewsFragment extends BaseFragment {
	protected static final String TAG = TeamNewsFragment.class.getSimpleName();
	protected TeamNewsListAdapter adapter;
	protected RecyclerView listView;
	protected ProgressBar mProgressBar;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected AnalyticsManager analyticsManager;

	private Team mTeam;
	private Boolean fetchedNews;

	private List<Twitter> tweets;

	public TeamNewsFragment() {
		// Required empty public constructor
		super();

		// Starts false so the first initData call requests news unless the arguments supply it.
		fetchedNews = false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("DEBUG", "Creating fragment activitiesList");
	}

	@Override
	public void onResume() {
		super.onResume();

		if(analyticsManager == null) {
			analyticsManager = ((BaseActivity) getActivity()).getAnalyticsManager();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_news_list, container, false);
		Bundle b = getArguments();
		// Keeps this instance across configuration changes, so tweets and adapter survive while
		// the view is rebuilt.
		this.setRetainInstance(true);
		if(getActivity() != null && ((BaseActivity)getActivity()).getAnalyticsManager() != null) {
			((BaseActivity)getActivity()).getAnalyticsManager().event("view_team_news");
		}
		mTeam = (Team) getArguments().getSerializable("team");
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);

		if(this.isAdded() && getActivity() != null) {
			initView(v);

			if(b.containsKey("tweets")) {
				List<Twitter> tmp = (ArrayList<Twitter>)b.getSerializable("tweets");
				if(tmp != null) {
					// The argument list is kept by reference, not copied.
					this.tweets = tmp;
					fetchedNews = true;
				}
			}

			initData(false);
		}

		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Setup refresh listener which triggers new data loading
		mSwipeRefreshLayout.setColorSchemeColors(ColorUtil.getColor(getActivity(), R.color.colorAccent),
												ColorUtil.getColor(getActivity(), R.color.colorPrimary),
												ColorUtil.getColor(getActivity(), R.color.colorPrimaryDark));
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the flag makes initData request news again with refresh set; the old
				// tweets stay on screen until updateData replaces them.
				fetchedNews = false;
				initData(true);
			}
		});
	}

	private void initView(View view) {
		// Runs before the arguments are read, so a retained instance whose arguments lack tweets
		// fetches them again for each new view.
		fetchedNews = false;

		listView = (RecyclerView) view.findViewById(R.id.recyclerView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
	}

	/**
	 * Requests news from the host while fetchedNews is false, otherwise draws; it assumes the
	 * fragment is attached.
	 */
	private void initData(Boolean refresh) {
		if(!fetchedNews) {
			((TeamDetailActivity) getActivity()).fetchNews(refresh, true);
		} else {
			drawView();
		}
	}

	private void drawView() {
		mProgressBar.setVisibility(View.GONE);
		// A view made again for this retained fragment gets a new adapter.
		if (adapter != null && listView.getAdapter() == adapter) {
			// The existing adapter gets the new list and is notified below.
			adapter.setNews(tweets);
		} else {
			adapter = new TeamNewsListAdapter(tweets, getActivity());
			listView.setLayoutManager(new LinearLayoutManager(getActivity()));
			listView.setItemAnimator(new DefaultItemAnimator());
			listView.setAdapter(adapter);
			listView.setHasFixedSize(true);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Stores the host's list by reference, stops the spinner and draws; refresh is passed as false
	 * because drawView takes no such flag.
	 */
	public void updateData(List<Twitter> tweets) {
		this.tweets = tweets;
		this.fetchedNews = true;

		mSwipeRefreshLayout.setRefreshing(false);
		initData(false);
	}
}

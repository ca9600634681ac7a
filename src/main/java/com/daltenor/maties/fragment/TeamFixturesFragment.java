/*
 * Shows one team's fixtures as a single list of past games, an optional current game and upcoming
 * games. The two lists come from the fragment arguments or, one at a time, from the hosting
 * TeamDetailActivity: initData asks for the past list first, then the upcoming one.
 * updatePastFixtureData and updateUpcomingFixtureData store each result and call initData again.
 * Once both flags are true, sortAndFilterDataLists prepares the lists and drawView passes them to
 * the adapter, while a swipe refresh clears everything and restarts the sequence.
 */
package com.daltenor.maties.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.activity.TeamDetailActivity;
import com.daltenor.maties.adapter.TeamFixturesListAdapter;
import com.daltenor.maties.api.dtos.Fixture;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.compare.FixtureComparator;
import com.daltenor.maties.util.AnalyticsManager;
import com.daltenor.maties.util.ColorUtil;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.widget.DividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TeamFixturesFragment extends BaseFragment {
	protected static final String TAG = TeamFixturesFragment.class.getSimpleName();
	protected TeamFixturesListAdapter adapter;
	protected ProgressBar mProgressBar;
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	protected AnalyticsManager analyticsManager;

	private Team mTeam;
	/**
	 * Boxed flags recording whether each list has arrived; initData picks its next request from
	 * them.
	 */
	private Boolean fetchedPastFixtures;
	private Boolean fetchedUpcomingFixtures;

	/**
	 * Own copies of the received lists, so sorting and removing the current game leave the
	 * caller's lists untouched.
	 */
	private List<Fixture> pastFixtures;
	private List<Fixture> upcomingFixtures;
	/**
	 * The game moved out of one of the lists by sortAndFilterDataLists; null when none was picked.
	 */
	private Fixture currentFixture;

	private LinearLayout btnSwipeHint;
	private RelativeLayout containerSwipeHint;

	private LinearLayout floatingLabelContainer;
	private TextView floatingLabel;

	public TeamFixturesFragment() {
		// Required empty public constructor
		super();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		View v = inflater.inflate(R.layout.fragment_fixtures_list, container, false);

		Bundle b = getArguments();
		if(getActivity() != null && ((BaseActivity)getActivity()).getAnalyticsManager() != null) {
			((BaseActivity) getActivity()).getAnalyticsManager().event("view_team_fixtures");
		}

		mTeam = (Team) getArguments().getSerializable("team");
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);

		floatingLabelContainer = (LinearLayout) v.findViewById(R.id.container_floating_label);
		floatingLabel = (TextView) v.findViewById(R.id.floating_label);

		// initView must run before the argument lists are read because it resets both fetched
		// flags; in the other order, lists passed as arguments would be fetched again.
		if(this.isAdded() && getActivity() != null) {
			initView(v);

			if(b.containsKey("past_fixtures")) {
				List<Fixture> tmp = (ArrayList<Fixture>) b.getSerializable("past_fixtures");
				if(tmp != null) {
					this.pastFixtures = new ArrayList<>(tmp);
					this.fetchedPastFixtures = true;
				}
			}

			if(b.containsKey("upcoming_fixtures")) {
				List<Fixture> tmp = (ArrayList<Fixture>) b.getSerializable("upcoming_fixtures");
				if(tmp != null) {
					this.upcomingFixtures = new ArrayList<>(tmp);
					this.fetchedUpcomingFixtures = true;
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
				// Both flags and all three data fields are reset so initData starts again with the
				// past request, passing refresh on to the activity and to drawView.
				fetchedPastFixtures = false;
				fetchedUpcomingFixtures = false;
				if(pastFixtures != null) {
					pastFixtures.clear();
				}
				if(upcomingFixtures != null) {
					upcomingFixtures.clear();
				}
				if(currentFixture != null) {
					currentFixture = null;
				}

				initData(true);
			}
		});
	}

	/**
	 * At most one fetch is requested per call, and the lists are sorted and drawn only when both
	 * flags are true; nothing happens while detached.
	 */
	private void initData(Boolean refresh) {
		if(getActivity() != null) {
			if (!fetchedPastFixtures) {
				((TeamDetailActivity) getActivity()).fetchPastFixtures(refresh, true);
			} else if (!fetchedUpcomingFixtures) {
				((TeamDetailActivity) getActivity()).fetchUpcomingFixtures(refresh, true);
			} else if (fetchedPastFixtures && fetchedUpcomingFixtures) {
				sortAndFilterDataLists();
				drawView(refresh);
			}
		}
	}

	private void initView(View view) {
		fetchedPastFixtures = fetchedUpcomingFixtures = false;

		this.btnSwipeHint = (LinearLayout) view.findViewById(R.id.button_swipe_hint);
		// Tapping the hint stores the preference as false, so later views skip it, then fades the
		// hint out.
		this.btnSwipeHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).setPreference(PreferencesManager.MATIES_PREFERENCES.TEAM_SHOW_SWIPE_HINT, false);
				removeHint();
			}
		});

		this.containerSwipeHint = (RelativeLayout) view.findViewById(R.id.container_swipe_hint);

		Boolean showSwipeHint = (Boolean) ((BaseActivity) getActivity()).getPreference(PreferencesManager.MATIES_PREFERENCES.TEAM_SHOW_SWIPE_HINT);

		if(showSwipeHint) {
			showHint();
		}

		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider));
	}

	/**
	 * mLayoutManager is only assigned in the branch that builds a new adapter, so the reuse branch
	 * relies on an earlier call having built it.
	 */
	private void drawView(Boolean refresh) {
		mProgressBar.setVisibility(View.GONE);

		// A refresh, or a view made again, always builds a new adapter and layout manager.
		// Otherwise the existing adapter gets the new lists.
		if (adapter != null && !refresh && mRecyclerView.getAdapter() == adapter) {
			adapter.setPastFixtures(pastFixtures);
			adapter.setFutureFixtures(upcomingFixtures);
			adapter.setCurrentFixture(currentFixture);
		} else {
			adapter = new TeamFixturesListAdapter(pastFixtures, upcomingFixtures, currentFixture, getActivity());
			mLayoutManager = new LinearLayoutManager(getActivity());
			mRecyclerView.setLayoutManager(mLayoutManager);
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			mRecyclerView.setAdapter(adapter);
			mRecyclerView.setHasFixedSize(true);
		}
		adapter.notifyDataSetChanged();

		// Scroll past the old fixtures to the current / upcoming ones
		if(upcomingFixtures.size() > 0 || currentFixture != null) {
			// The target is the count of past fixtures, e.g. 5 past games give position 5, placed
			// at the top with no offset.
			mLayoutManager.scrollToPositionWithOffset(pastFixtures.size(), 0);
		}
	}

	private void removeHint() {
		// After the fade ends the hint is removed from layout and the list is scrolled by one
		// pixel.
		containerSwipeHint.animate().alpha(0.0f).withEndAction(new Runnable() {
			@Override
			public void run() {
				containerSwipeHint.setVisibility(View.GONE);
				mRecyclerView.scrollBy(0, 1);
			}
		});
	}

	private void showHint() {
		containerSwipeHint.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs both lists set; it changes them in place and sets currentFixture, the labels and the
	 * placeholder that drawView shows.
	 */
	private void sortAndFilterDataLists() {
		Collections.sort(pastFixtures, new FixtureComparator());
		Collections.sort(upcomingFixtures, new FixtureComparator());

		// Pick a current fixture: the most recent game or the next game, whichever is within a week
		if(pastFixtures.size() > 0 && upcomingFixtures.size() > 0) {
			// Dates are parsed as year-month-day in the default time zone, so each is midnight of
			// that day; if one fails to parse, no current game is picked in this call but the
			// labels below still apply.
			SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

			try {
				Long lastPastDate = formatterIn.parse(pastFixtures.get(pastFixtures.size() - 1).getDate())
						.getTime();
				Long firstUpcomingDate = formatterIn.parse(upcomingFixtures.get(0).getDate())
						.getTime();
				Long today = new Date().getTime();
				Long oneWeek = DateUtils.WEEK_IN_MILLIS;

				// Compares the gaps around today using the last past and first upcoming entries.
				// Example: a game 3 days ago and one in 2 days give 3 > 2, so the upcoming game
				// becomes current if it is under a week away and not a label entry; equal gaps go
				// to the past branch.
				if ((today - lastPastDate) > (firstUpcomingDate - today)) {
					if (!upcomingFixtures.get(0).getIsLabel() && (firstUpcomingDate - today) < oneWeek) {
						currentFixture = upcomingFixtures.remove(0);
						currentFixture.setLabel(getActivity().getString(R.string.next_game));
					}
				} else {
					if (!pastFixtures.get(pastFixtures.size() - 1).getIsLabel() && (today - lastPastDate) < oneWeek) {
						currentFixture = pastFixtures.remove(pastFixtures.size() - 1);
						currentFixture.setLabel(getActivity().getString(R.string.recent));
					}
				}
			} catch (ParseException pe) {
				pe.printStackTrace();
			}
		} else  if (pastFixtures.size() > 0) {
			// With no upcoming games, the last past one becomes current however long ago it was
			// played.
			currentFixture = pastFixtures.remove(pastFixtures.size() - 1);
			currentFixture.setLabel(getActivity().getString(R.string.recent));
		} else if(upcomingFixtures.size() > 1) {
			// With no past games, the first upcoming one is taken only when at least two exist; a
			// lone upcoming game stays in its list.
			currentFixture = upcomingFixtures.remove(0);
			currentFixture.setLabel(getActivity().getString(R.string.next_game));
		} else {
			currentFixture = null;
		}

		// Labels are set after the current game is removed, so they mark the first remaining entry
		// of each list.
		if(pastFixtures.size() > 0) {
			pastFixtures.get(0).setLabel(getActivity().getString(R.string.past_games));
		}

		if(upcomingFixtures.size() > 0 && !upcomingFixtures.get(0).getIsLabel()) {
			upcomingFixtures.get(0).setLabel(getActivity().getString(R.string.upcoming_games));
		}

		if(currentFixture != null) {
			currentFixture.setCurrent(true);
		}

		// The placeholder is added after labelling, so this method never gives it the upcoming
		// label.
		if(upcomingFixtures.size() == 0) {
			upcomingFixtures.add(Fixture.getFuturePlaceholder(getActivity()));
		}
	}

	/**
	 * Keeps a copy of the host's list, stops the spinner and continues initData, which next
	 * requests the upcoming list if it is still missing.
	 */
	public void updatePastFixtureData(List<Fixture> pastFixtures, Boolean refresh) {
		this.pastFixtures = new ArrayList<>(pastFixtures);
		this.fetchedPastFixtures = true;

		mSwipeRefreshLayout.setRefreshing(false);
		initData(refresh);
	}

	/**
	 * Completes the pair, so initData sorts and draws when the past list is already in.
	 */
	public void updateUpcomingFixtureData(List<Fixture> upcomingFixtures, Boolean refresh) {
		this.upcomingFixtures = new ArrayList<>(upcomingFixtures);
		this.fetchedUpcomingFixtures = true;

		mSwipeRefreshLayout.setRefreshing(false);
		initData(refresh);
	}
}

/*
 * Shows one team, taken from the "team" intent extra, in two tabs: fixtures and news. On create,
 * an AsyncTask calls initView, which shows the fixtures fragment and wires the tabs, and then
 * initData. initData fetches the lists in a fixed order: past fixtures, then upcoming fixtures,
 * then news. Each response handler with updateFragment false calls initData again, so the chain
 * moves forward until all three fetched flags are set. The fetched lists are kept in fields and
 * passed as arguments to each new fragment on a tab switch. Calls with updateFragment true instead
 * push fresh lists into the current fragment through the put methods.
 */
package com.daltenor.maties.activity;

import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.api.TeamsController;
import com.daltenor.maties.api.dtos.Fixture;
import com.daltenor.maties.api.dtos.FixtureData;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.api.dtos.Twitter;
import com.daltenor.maties.api.dtos.TwitterData;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.constants.MatiesConstants;
import com.daltenor.maties.fragment.BaseFragment;
import com.daltenor.maties.fragment.TeamFixturesFragment;
import com.daltenor.maties.fragment.TeamNewsFragment;
import com.daltenor.maties.fragment.interfaces.TeamDetailFragmentInteractionListener;

import java.util.ArrayList;
import java.util.List;

public class TeamDetailActivity extends BaseActivity implements TeamDetailFragmentInteractionListener {

    // Team model
    private Team mTeam;

    /**
     * Null until the first switchFragment call; afterwards it holds the shown list type and is
     * used to choose the slide direction.
     */
    private Integer currentFragmentType;
    private BaseFragment currentFragment;

    // Data lists
    private List<Fixture> pastFixtures;
    private List<Fixture> upcomingFixtures;
    private List<Twitter> tweets;

    // Fetch status
    private boolean fetchedPastFixtures;
    private boolean fetchedUpcomingFixtures;
    private boolean fetchedNews;

    /**
     * One task instance is created with the activity and executed once from onCreate.
     */
    private InitAndDrawTask initAndDrawTask = new InitAndDrawTask();
    protected ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        analyticsManager.event("view_teams_list");

        View.inflate(TeamDetailActivity.this, R.layout.activity_team_detail, (ViewGroup) findViewById(R.id.content));

        disableNavDrawer();

        initializeToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        initAndDrawTask.execute();

        mTeam = (Team) getIntent().getSerializableExtra("team");
    }

    @Override
    public void initializeToolbar() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    private void initView() {

        switchFragment(MatiesConstants.TEAM_DETAIL_LIST_TYPES.FIXTURES);

        initTabs();
    }

    /**
     * Each call takes exactly one step: it fetches the first list not yet fetched. For example,
     * with flags past=true, upcoming=false, news=false it calls fetchUpcomingFixtures, whose
     * handler calls back here. When all three flags are true, it calls drawView. An error stops
     * the chain, because the error listeners only print the stack trace.
     */
    private void initData() {

        if(!fetchedPastFixtures) {

            fetchPastFixtures(false, false);

        } else if (!fetchedUpcomingFixtures){

            fetchUpcomingFixtures(false, false);

        } else if (!fetchedNews) {

            fetchNews(false, false);

        } else if(fetchedPastFixtures&& fetchedUpcomingFixtures && fetchedNews){

            drawView();
        }
    }

    private void drawView() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mToolbar.setTitle(mTeam.getName());
    }

    private void initTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch(tab.getPosition()) {
                    case 0:
                        switchFragment(MatiesConstants.TEAM_DETAIL_LIST_TYPES.FIXTURES);
                        break;
                    case 1:
                        switchFragment(MatiesConstants.TEAM_DETAIL_LIST_TYPES.NEWS);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Compares the list type constants: a type greater than the current one gets direction 1
     * (right), and an equal or smaller one gets 2 (left). The first call has no current type, so
     * its direction is null and the default transition is used.
     */
    private void switchFragment(int teamListType) {

        BaseFragment fragment;

        // 1 = right, 2 = left
        Integer direction = 1;

        if(currentFragmentType == null){
            direction = null;
        } else {
            if (teamListType > currentFragmentType) {
                direction = 1;
            } else {
                direction = 2;
            }
        }

        Bundle b = new Bundle();

        switch (teamListType) {

            case MatiesConstants.TEAM_DETAIL_LIST_TYPES.FIXTURES:
                fragment = new TeamFixturesFragment();

                // add data/extras
                b.putSerializable("past_fixtures", (ArrayList<Fixture>) pastFixtures);
                b.putSerializable("upcoming_fixtures", (ArrayList<Fixture>) upcomingFixtures);

                break;

            case MatiesConstants.TEAM_DETAIL_LIST_TYPES.NEWS:
                fragment = new TeamNewsFragment();

                // add data/extras
                b.putSerializable("tweets", (ArrayList<Twitter>) tweets);

                break;

            // An unknown type returns before currentFragment or currentFragmentType change.
            default:
                return;
        }

        mTeam = (Team) getIntent().getSerializableExtra("team");

        b.putSerializable("team", mTeam);
        fragment.setArguments(b);

        // Recorded before the transaction so the put methods deliver later data to this new
        // fragment.
        currentFragment = fragment;
        currentFragmentType = teamListType;

        addFragment(fragment, direction);
    }

    protected void addFragment(BaseFragment fragment, Integer direction) {

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // A null or unknown direction leaves the transaction's default animations.
        if(direction != null && direction == 1) {
            fragmentTransaction.setCustomAnimations(R.animator.slidein_right, R.animator.exit_right, R.animator.pop_enter, R.animator.pop_exit);
        } else if(direction != null && direction == 2) {
            fragmentTransaction.setCustomAnimations(R.animator.slidein_left, R.animator.exit_left, R.animator.pop_enter, R.animator.pop_exit);
        }

        // Replace keeps only one tab fragment in the tabContent container at a time.
        fragmentTransaction.replace(R.id.tabContent, fragment);
        fragmentTransaction.commit();
    }

    public Team getTeam() {
        return mTeam;
    }

    /**
     * Without refresh and with tweets already cached, the request is skipped and the cache goes
     * straight to the fragment. Unlike this method, the fixture fetches always make a request and
     * only pass refresh on to the fragment.
     */
    public void fetchNews(Boolean refresh, final boolean updateFragment) {

        if(!refresh && tweets != null){

            // data is loaded, send it to the fragment
            putNews();

        } else {

            TeamsController.tweets(this, mTeam.getId(), new Response.Listener<TwitterData>() {
                @Override
                public void onResponse(TwitterData response) {

                    fetchedNews = true;

                    if (tweets == null) {
                        tweets = new ArrayList<Twitter>();
                    }

                    // Reuses the same list object, clearing it and refilling it from the response
                    // instead of assigning a new list.
                    tweets.clear();
                    tweets.addAll(response.getData());

                    // True pushes the data into the shown fragment; false continues the initData
                    // chain.
                    if(updateFragment){

                        putNews();

                    } else {

                        initData();
                    }
                }
            }, new DaltenorErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Only logs the error; fetchedNews stays false, so the initData chain stops
                    // here.
                    error.printStackTrace();
                }
            });
        }
    }

    public void fetchPastFixtures(final Boolean refresh, final boolean updateFragment) {

        TeamsController.pastFixtures(this, mTeam.getId(), new Response.Listener<FixtureData>() {
            @Override
            public void onResponse(FixtureData response) {

                fetchedPastFixtures = true;

                if (pastFixtures == null) {
                    pastFixtures = new ArrayList<Fixture>();
                }

                pastFixtures.clear();

                // The response is copied into a temporary list. Each fixture is tagged with this
                // team and marked as past, and only the first 20 are kept: a response of 35 keeps
                // indices 0 to 19.
                ArrayList<Fixture> tmp = new ArrayList<Fixture>();

                tmp.addAll(response.getData());

                for (int i=0; i<tmp.size(); i++) {
                    tmp.get(i).setSubjectTeam(mTeam);
                    tmp.get(i).setPast(true);
                }

                if(tmp.size() > 20){

                    pastFixtures.addAll(tmp.subList(0, 20));

                } else {

                    pastFixtures.addAll(tmp);
                }

                if(updateFragment){

                    putPastFixtures(refresh);

                } else {

                    initData();
                }
            }
        }, new DaltenorErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    public void fetchUpcomingFixtures(final Boolean refresh, final boolean updateFragment) {

        TeamsController.upcomingFixtures(this, mTeam.getId(), new Response.Listener<FixtureData>() {
            @Override
            public void onResponse(FixtureData response) {

                fetchedUpcomingFixtures = true;

                if (upcomingFixtures == null) {
                    upcomingFixtures = new ArrayList<Fixture>();
                }

                upcomingFixtures.clear();

                upcomingFixtures.addAll(response.getData());

                // Upcoming fixtures are tagged with the team but are not marked as past and not
                // limited in number.
                for (int i=0; i<upcomingFixtures.size(); i++) {
                    upcomingFixtures.get(i).setSubjectTeam(mTeam);
                }

                if(updateFragment){

                    putUpcomingFixtures(refresh);

                } else {

                    initData();
                }
            }
        }, new DaltenorErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Delivers data only when the current fragment's exact class matches; otherwise the list stays
     * in its field and reaches the fragment built on the next tab switch.
     */
    private void putNews(){

        if(currentFragment.getClass().equals(TeamNewsFragment.class)){
            ((TeamNewsFragment)currentFragment).updateData(tweets);
        }
    }

    private void putPastFixtures(Boolean refresh){

        if(currentFragment.getClass().equals(TeamFixturesFragment.class)) {
            ((TeamFixturesFragment) currentFragment).updatePastFixtureData(pastFixtures, refresh);
        }
    }

    private void putUpcomingFixtures(Boolean refresh){

        if(currentFragment.getClass().equals(TeamFixturesFragment.class)) {
            ((TeamFixturesFragment) currentFragment).updateUpcomingFixtureData(upcomingFixtures, refresh);
        }
    }

    /**
     * Its only work is calling initView and then initData; it returns no result.
     */
    private class InitAndDrawTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            initView();
            initData();

            return null;
        }
    }
}

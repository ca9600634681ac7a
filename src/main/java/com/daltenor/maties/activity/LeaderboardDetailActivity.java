/*
 * Shows one leaderboard and its competitors under a coloured header. onResume reads the
 * leaderboard from the intent, and initDataApi then asks the server for full details. When the
 * response or an error arrives, the screen redraws through DrawTask, keeping the intent's colour
 * and icon on the fetched object. onCreate separately posts initView and a first drawView. onPause
 * writes the current leaderboard back into the intent, so the next resume starts from the fetched
 * version and fetches again.
 */
package com.daltenor.maties.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.daltenor.maties.R;
import com.daltenor.maties.adapter.LeaderboardDetailListAdapter;
import com.daltenor.maties.api.LeaderboardsController;
import com.daltenor.maties.api.dtos.Competitor;
import com.daltenor.maties.api.dtos.Leaderboard;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.util.DrawableUtil;
import com.daltenor.maties.widget.CircularIconTextView;

import java.util.List;

/**
 * Shows one leaderboard, passed in the intent under "com.daltenor.maties.Leaderboard". It shows
 * title, announcement, icon, header colour and the competitor list.
 */
public class LeaderboardDetailActivity extends BaseActivity {

    private View header;
    private TextView title;
    private TextView announcementTitle;
    private TextView announcementMessage;
    private Leaderboard leaderboard;
    private RecyclerView recyclerView;
    private LeaderboardDetailListAdapter mAdapter;
    private Boolean fetchedDetails;

    private LinearLayout topContainer;
    private int statusBarHeight;
    private int toolbarHeight;
    private RelativeLayout toolbarContainer;
    private View back;
    private CircularIconTextView leaderboardIcon;
    private List<Competitor> competitors;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        // The status bar becomes translucent, which is why the header padding later adds the
        // status bar height.
        makeStatusBarTranslucent();
        analyticsManager.event("view_leaderboard_item");
        // Registers the Font Awesome icons so the "{name size}" markup set in drawView renders as
        // an icon.
        Iconify.with(new FontAwesomeModule());
        statusBarHeight = DrawableUtil.getStatusBarHeight(getApplicationContext());
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.event_detail_toolbar_height);
        topContainer = (LinearLayout) findViewById(R.id.leaderboard_header);
        new InitAndDrawTask().execute();
    }

    private void initView() {
        initAppBar();
        announcementTitle = (TextView) findViewById(R.id.announcement_title);
        announcementMessage = (TextView) findViewById(R.id.announcement_message);
        title = (TextView) findViewById(R.id.title);
        header = findViewById(R.id.leaderboard_header);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        leaderboardIcon = (CircularIconTextView) findViewById(R.id.leaderboard_icon);
    }

    private void initAppBar() {
        toolbarContainer = (RelativeLayout) findViewById(R.id.toolbarContainer);
        back = findViewById(R.id.app_action_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reads the leaderboard field, so it needs that field set from the intent in onResume; each
     * call builds a new adapter that replaces the previous list.
     */
    private void drawView() {
        makeInvisibleItemsVisible();
        readjustToolbarActionsForStatusBar();
        readjustTopPaddingForStatusBar();
        announcementTitle.setText(leaderboard.getAnnouncement_title());
        announcementMessage.setText(leaderboard.getAnnouncement());
        title.setText(leaderboard.getTitle());
        // A null or blank icon hides the icon view; otherwise the name is wrapped as Iconify
        // markup, so "fa-star" becomes "{fa-star 28sp}".
        if (leaderboard.getIcon() != null && !"".equals(leaderboard.getIcon().trim())) {
            leaderboardIcon.setText("{" + leaderboard.getIcon() + " 28sp}");
        } else {
            leaderboardIcon.setVisibility(View.GONE);
        }

        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the colour
        // must be in a form such as "#3F51B5".
        int color = Color.parseColor(leaderboard.getColour());
        header.setBackgroundColor(color);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Competitors come from the leaderboard object, so after the details fetch the list shows
        // the server's data.
        mAdapter = new LeaderboardDetailListAdapter(leaderboard.getCompetitors(), this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void makeInvisibleItemsVisible() {
        header.setVisibility(View.VISIBLE);
    }

    /**
     * The top padding clears both the toolbar and the translucent status bar; with a 56px toolbar
     * and a 24px status bar, the header content starts 80px down.
     */
    private void readjustTopPaddingForStatusBar() {
        topContainer.setPadding(
                topContainer.getPaddingLeft(),
                toolbarHeight + statusBarHeight,
                topContainer.getPaddingRight(),
                topContainer.getPaddingBottom()
        );
    }

    private void readjustToolbarActionsForStatusBar() {
        back.setVisibility(View.VISIBLE);
        // The back button's top padding is half the container's measured height, e.g. 48px for a
        // 96px container, so it depends on the last measure pass.
        back.setPadding(
                back.getPaddingLeft(),
                toolbarContainer.getMeasuredHeight()/2,
                back.getPaddingRight(),
                back.getPaddingBottom());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The leaderboard is read on every resume, picking up what onPause stored, and
        // fetchedDetails is reset so each resume fetches the details again.
        leaderboard = (Leaderboard) getIntent().getSerializableExtra("com.daltenor.maties.Leaderboard");
        fetchedDetails=false;
        initDataApi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Storing the current object keeps the fetched details, including competitors, for the
        // next resume.
        getIntent().putExtra("com.daltenor.maties.Leaderboard", leaderboard);
    }

    private void fetchLeaderboardDetails(){

        LeaderboardsController.details(this, leaderboard.getId(),
                new Response.Listener<Leaderboard>() {
                    @Override
                    public void onResponse(Leaderboard response) {
                        // The details response is drawn with the colour and icon from the intent's
                        // leaderboard, copied over before the response replaces the field.
                        response.setColour(leaderboard.getColour());
                        response.setIcon(leaderboard.getIcon());
                        leaderboard = response;
                        fetchedDetails=true;
                        initDataApi();
                    }
                },

                new DaltenorErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // On error the flag is still set, so the screen draws with the leaderboard
                        // it already holds.
                        fetchedDetails=true;
                        initDataApi();
                    }
                });
    }

    /**
     * The first call fetches; the callbacks set the flag and call again, which draws. The else-if
     * test is always true when reached.
     */
    private void initDataApi(){
        if(!fetchedDetails){
            fetchLeaderboardDetails();
        }else if(fetchedDetails){
            new DrawTask().execute();
        }
    }

    /**
     * Like InitAndDrawTask, the worker thread only posts the drawing back to the UI thread.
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

    private class InitAndDrawTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    initView();
                    drawView();
                }
            });
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen directly, without any confirmation.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

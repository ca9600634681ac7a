/*
 * Lets the user pick which teams to follow and saves the choice. onCreate hands initView and
 * initData to the UI thread. initData then steps through three states: fetching all teams, then
 * fetching the followed ones, then building the list. Each network callback sets its flag and
 * calls initData again. The mTeams list is shared with the adapter, and setFollowing changes its
 * flags in place. The done menu item saves the flagged teams and then leaves; back asks for
 * confirmation once both loads have finished.
 */
package com.daltenor.maties.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.interfaces.FollowTeamsInterface;
import com.daltenor.maties.adapter.AddTeamsListAdapter;
import com.daltenor.maties.api.TeamsController;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.api.dtos.TeamData;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.contracts.Task;

import java.util.ArrayList;

public class FollowTeamsActivity extends BaseActivity implements FollowTeamsInterface {

    protected ProgressBar mProgressBar;
    protected AddTeamsListAdapter adapter;

    private RecyclerView recyclerView;
    private TextView tvFollowingTitle;
    private boolean fetchedTeams;
    private boolean fetchedFollowing;
    private ArrayList<Team> mTeams;
    /**
     * Calls the superclass back handling directly, skipping this class's onBackPressed, so leaving
     * after a save or a confirmed discard does not show the dialog again.
     */
    private Task goBackTask = new Task() {
        @Override
        public void execute() {
            FollowTeamsActivity.super.onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        analyticsManager.event("view_teams_list");
        // The screen layout is inflated into the base layout's content container, so the base
        // frame and its toolbar wrap it.
        View.inflate(this, R.layout.activity_follow_teams, (ViewGroup) findViewById(R.id.content));
        disableNavDrawer();
        initializeToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        new InitAndDrawTask().execute();
    }

    @Override
    public void initializeToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    @Override
    public void setFollowing(Team t, Boolean following) {
        for (int i = 0; i < mTeams.size(); i++) {
            Team team = mTeams.get(i);
            if (team.getId() == t.getId()) {
                team.setFollowing(following);
            }
        }
    }

    /**
     * doInBackground runs on a worker thread, but view work must happen on the UI thread, so the
     * whole body is posted back with runOnUiThread and the worker does nothing else.
     */
    private class InitAndDrawTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initView();
                    initData();
                }
            });

            return null;
        }
    }

    private void initView() {
        tvFollowingTitle = (TextView) findViewById(R.id.add_following_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Both flags start false so the first initData call begins with getTeams.
        fetchedFollowing = false;
        fetchedTeams=false;
    }
    private void drawView(){
        recyclerView.setHasFixedSize(true);
        // The adapter gets the same mTeams list, so flag changes made through setFollowing are
        // what addTeams later reads; this activity is passed as its FollowTeamsInterface.
        adapter = new AddTeamsListAdapter(mTeams, this);
        // 2. set layoutManger
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 3. set adapter
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each call does one step. The first call fetches teams, and its success callback calls back
     * in to fetch following. The next callback ends here, drawing the list and hiding the progress
     * bar. On any error the chain stops with a flag unset, so no list is drawn, back leaves
     * without a dialog and done sends nothing.
     */
    private void initData() {
        mProgressBar.setVisibility(View.VISIBLE);
        if(!fetchedTeams){
            getTeams();
        }else if(!fetchedFollowing){
            getFollowing();
        }else {
            mProgressBar.setVisibility(View.GONE);
            drawView();
        }
    }

    private void getTeams(){
        TeamsController.list(this,
                new Response.Listener<TeamData>() {
                    @Override
                    public void onResponse(TeamData response) {
                        // The cast assumes getData returns an ArrayList.
                        mTeams = (ArrayList<Team>) response.getData();
                        fetchedTeams=true;
                        initData();
                    }
                },
                new DaltenorErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hiding the progress bar is the only step taken here; fetchedTeams stays
                        // false.
                        error.printStackTrace();
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void getFollowing(){
        mProgressBar.setVisibility(View.VISIBLE);

        TeamsController.following(this,
                new Response.Listener<Team[]>() {
                    @Override
                    public void onResponse(Team[] response) {
                        // Every flag is first cleared and then set only for teams whose id is in
                        // the response. For ids 1, 2, 3 with a response of [2], the flags end
                        // false, true, false; response teams missing from mTeams are ignored.
                        for (int i = 0; i < mTeams.size(); i++) {
                            Team t = mTeams.get(i);
                            t.setFollowing(false);

                            for (Team team : response) {
                                if (t.getId() == team.getId()) {
                                    t.setFollowing(true);
                                }
                            }
                        }
                        fetchedFollowing = true;
                        initData();
                    }
                },
                new DaltenorErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed so it gets the same discard confirmation.
                onBackPressed();
                return true;
            case R.id.menu_done:
                // Saves the flagged teams and, through goBackTask, leaves once the request
                // finishes.
                addTeams(goBackTask);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.follow_teams, menu);
        return true;
    }

    @Override
    public void onBackPressed() {

        // The dialog shows only once both lists are loaded, since before that no list is drawn for
        // the user to change.
        if (fetchedFollowing && fetchedTeams) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.cancel))
                    .setMessage(getString(R.string.discard_your_changes))
                    .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goBackTask.execute();
                        }
                    })
                    .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // Skips showing the dialog on an activity that is already finishing, where its window
            // could no longer be attached.
            if(!isFinishing()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogBuilder.show();
                    }
                });
            }
        } else {
            goBackTask.execute();
        }
    }

    /**
     * Sends the whole set of flagged teams, not only the changes. Nothing is sent until the
     * following flags are loaded, since a set built before that would drop the user's teams. The
     * task runs on success and on error, so leaving the screen does not wait for a successful
     * save. Analytics is logged only on success.
     */
    private void addTeams(final Task task) {
        if (!fetchedFollowing) return;
        // Only teams whose flag is true are collected; if none are, an empty list is still sent.
        ArrayList<Team> checkedTeams = new ArrayList<>();
        try {
            if (mTeams != null) {
                for (Team t : mTeams) {
                    if (t.getFollowing()) {
                        checkedTeams.add(t);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        TeamsController.addTeams(this, checkedTeams,
                new Response.Listener<SimpleResponse>() {
                    @Override
                    public void onResponse(SimpleResponse response) {
                        task.execute();
                        analyticsManager.event("action_teams_follow");
                    }
                },

                new DaltenorErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        task.execute();
                        error.printStackTrace();
                        hideProgress();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mToolbar is set in initializeToolbar during onCreate, and the title is applied again on
        // every resume.
        mToolbar.setTitle(getString(R.string.screen_follow_teams));
    }

}

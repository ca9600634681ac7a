/*
 * Loads the checkpoints of the intent's Event into a CheckinAdapter, and sends a scan's text,
 * together with that event, to EventsController.checkin. On success the whole list is fetched
 * again through loadCheckpoints, so each checkpoint's completed state comes from the server rather
 * than from a local change. The scan result comes back through onActivityResult, where
 * IntentIntegrator picks out its own results and passes the rest to the superclass. The event
 * field, set in onCreate, is shared by both requests.
 */
package com.daltenor.maties.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.daltenor.maties.R;
import com.daltenor.maties.adapter.CheckinAdapter;
import com.daltenor.maties.api.CheckpointsController;
import com.daltenor.maties.api.EventsController;
import com.daltenor.maties.api.dtos.Checkpoint;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.constants.MatiesConstants;

import java.util.Arrays;

/**
 * Lists the checkpoints of the event in the intent. Tapping an open one scans its code (see
 * CheckinAdapter); the scanned text is sent as the check-in key and the list reloads.
 */
public class CheckinActivity extends BaseActivity {

    /**
     * Kept for the reload and for the check-in call, which sends the whole event rather than just
     * its id.
     */
    private Event event;
    private RecyclerView recyclerView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);

        initializeToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.checkin_title));

        event = (Event) getIntent().getSerializableExtra(MatiesConstants.REFERENCE.Event);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadCheckpoints();
    }

    private void loadCheckpoints() {
        // Shown on every load, including the reload after a check-in, where checkin has already
        // shown it.
        mProgressBar.setVisibility(View.VISIBLE);

        CheckpointsController.list(this, event.getId(), new Response.Listener<Checkpoint[]>() {
            @Override
            public void onResponse(Checkpoint[] response) {
                // Arrays.asList gives a fixed-size list backed by the array; each reload replaces
                // the adapter rather than updating the old one.
                recyclerView.setAdapter(new CheckinAdapter(Arrays.asList(response)));
                mProgressBar.setVisibility(View.GONE);
            }
        }, new DaltenorErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null when the request code is not the scanner's, as for any other result this activity
        // gets.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            // Results of other requests go on to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // No contents when the scan was cancelled
        if (result.getContents() != null) {
            checkin(result.getContents());
        }
    }

    private void checkin(String key) {
        mProgressBar.setVisibility(View.VISIBLE);

        // The scanned text goes as the key; the server decides whether it matches a checkpoint.
        EventsController.checkin(this, event, key, new Response.Listener<SimpleResponse>() {
            @Override
            public void onResponse(SimpleResponse response) {
                // The bar stays visible through the reload and is hidden when that load ends.
                loadCheckpoints();
            }
        }, new DaltenorErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A wrong key leaves the list as it is
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                // android.R.id.content is the root of the activity's content, so the Snackbar
                // shows over the list.
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.checkin_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the one below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

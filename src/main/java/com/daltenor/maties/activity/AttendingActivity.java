/*
 * Reads the Event from the intent extra, asks AttendingController for its attendees, and fills a
 * RecyclerView when the answer arrives; the progress bar stays up until the request succeeds or
 * fails. Each row puts one Attendee's name in a TextView and hands its photo URL to the shared
 * ImageLoader, so the loader is set up in onCreate before any row can bind. The adapter keeps the
 * list it is given and never changes it.
 */
package com.daltenor.maties.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.api.AttendingController;
import com.daltenor.maties.api.dtos.Attendee;
import com.daltenor.maties.api.dtos.AttendingData;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.constants.MatiesConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Lists who attends the event in the intent, by photo and name.
 */
public class AttendingActivity extends BaseActivity {

    /**
     * A field so the success listener can attach the adapter after onCreate has returned.
     */
    private RecyclerView recyclerView;
    /**
     * Both listeners hide it, so the bar ends on success and on failure alike.
     */
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attending);
        // Runs before any row binds, since onBindViewHolder uses the ImageLoader singleton.
        initImageLoader();

        initializeToolbar();
        // The up arrow this shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.attending_title));

        // Only the event's id is used here, to ask for its attendees.
        Event event = (Event) getIntent().getSerializableExtra(MatiesConstants.REFERENCE.Event);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The request is asynchronous and onCreate returns at once; the list appears only when
        // onResponse runs.
        AttendingController.list(this, event.getId(), new Response.Listener<AttendingData>() {
            @Override
            public void onResponse(AttendingData response) {
                // The adapter is made only on success, so after a failure the list stays empty.
                recyclerView.setAdapter(new AttendeeAdapter(response.getData()));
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; finishing returns to the screen below
        // rather than starting a new parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it holds no reference to the activity.
     */
    private static class AttendeeAdapter extends RecyclerView.Adapter<AttendeeAdapter.ViewHolder> {
        private final List<Attendee> attendees;

        AttendeeAdapter(List<Attendee> attendees) {
            this.attendees = attendees;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attendee, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // position runs from 0 to getItemCount() - 1, so the get stays in range.
            Attendee attendee = attendees.get(position);
            holder.name.setText(attendee.getName());
            // Loads the URL off the main thread and sets it when done; a recycled row is given the
            // new attendee's URL here.
            ImageLoader.getInstance().displayImage(attendee.getPhoto(), holder.photo);
        }

        @Override
        public int getItemCount() {
            // Must match the list that onBindViewHolder reads, since RecyclerView asks only for
            // positions below it.
            return attendees.size();
        }

        /**
         * Finds the two views once per inflated row, so each bind only sets them.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            CircleImageView photo;

            ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.attendee_name);
                photo = (CircleImageView) itemView.findViewById(R.id.attendee_photo);
            }
        }
    }
}

package com.daltenor.maties.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.api.EventsController;
import com.daltenor.maties.api.LeaderboardsController;
import com.daltenor.maties.api.TeamsController;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.EventData;
import com.daltenor.maties.api.dtos.LeaderboardsData;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.constants.MatiesConstants;
import com.daltenor.maties.constants.SettingsConstants;
import com.daltenor.maties.constants.TeamsConstants;
import com.daltenor.maties.fragment.EventsFragment;
import com.daltenor.maties.fragment.interfaces.ApiResponseHandler;
import com.daltenor.maties.fragment.interfaces.EventsFragmentInteractionListener;
import com.daltenor.maties.fragment.interfaces.LeaderboardsFragmentInteractionListener;
import com.daltenor.maties.fragment.interfaces.TeamsFragmentInteractionListener;
import com.daltenor.maties.util.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the drawer screens, starting with the events. Keeps one event list per list type, so the
 * tabs can be switched without a new request and stay in step after an RSVP.
 */
public class MainActivity extends BaseActivity implements EventsFragmentInteractionListener, TeamsFragmentInteractionListener, LeaderboardsFragmentInteractionListener {

    /**
     * Keyed by MatiesConstants.EVENT_LIST_TYPES. The lists are the ones the list adapters show.
     */
    private Map<Integer, List<Event>> eventLists = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        initializeToolbar();
        // The drawer header and the lists display images
        initImageLoader();
        initializeDrawer();
        drawProfile();

        // goToFragment(EVENTS) adds nothing while currentScreen is still EVENTS
        addFragment(new EventsFragment(), null);
        setActiveMenu(MatiesConstants.SCREENS.EVENTS);
        mToolbar.setTitle(getString(R.string.screen_events));
    }

    /**
     * The cached list is answered unless refresh is true or the cache was cleared.
     */
    @Override
    public void requestEventList(final Integer eventListType, final ApiResponseHandler<List<Event>> listener, Boolean refresh) {
        if (!Boolean.TRUE.equals(refresh) && eventLists.containsKey(eventListType)) {
            listener.onResponse(eventLists.get(eventListType));
            return;
        }

        String eventType = null;
        if (eventListType == MatiesConstants.EVENT_LIST_TYPES.EVENTS) {
            eventType = MatiesConstants.EVENT_TYPE.EVENT;
        } else if (eventListType == MatiesConstants.EVENT_LIST_TYPES.ACTIVITIES) {
            eventType = MatiesConstants.EVENT_TYPE.ACTIVITY;
        }
        Boolean goingOnly = eventListType == MatiesConstants.EVENT_LIST_TYPES.GOING ? Boolean.TRUE : null;
        Boolean interestedOnly = eventListType == MatiesConstants.EVENT_LIST_TYPES.INTERESTED ? Boolean.TRUE : null;

        EventsController.list(this, getAudienceType(), eventType, goingOnly, interestedOnly, new Response.Listener<EventData>() {
            @Override
            public void onResponse(EventData response) {
                // A copy that can grow and shrink, never null
                List<Event> events = new ArrayList<>();
                if (response.getData() != null) {
                    events.addAll(response.getData());
                }
                eventLists.put(eventListType, events);
                listener.onResponse(events);
            }
        }, new DaltenorErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                listener.onErrorResponse(error);
            }
        });
    }

    /**
     * The stored content option is student/staff/both; the API wants students/staff/"".
     */
    private String getAudienceType() {
        String content = getPreferenceOption(PreferencesManager.MATIES_PREFERENCES.SETTINGS_CONTENT);
        if (SettingsConstants.STUDENT.equals(content)) {
            return MatiesConstants.AUDIENCE_TYPE.STUDENTS;
        } else if (SettingsConstants.STAFF.equals(content)) {
            return MatiesConstants.AUDIENCE_TYPE.STAFF;
        }
        return MatiesConstants.AUDIENCE_TYPE.BOTH;
    }

    /**
     * Puts the changed event into every cached list. The going and interested lists also gain or
     * lose it; this runs before their adapter announces the changed or removed row.
     */
    @Override
    public void onEventUpdated(Event event) {
        for (Map.Entry<Integer, List<Event>> entry : eventLists.entrySet()) {
            List<Event> events = entry.getValue();

            int index = -1;
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getId() == event.getId()) {
                    index = i;
                }
            }

            boolean belongs = index >= 0;
            if (entry.getKey() == MatiesConstants.EVENT_LIST_TYPES.GOING) {
                belongs = event.getOccurrences().get(0).getGoing() == 1;
            } else if (entry.getKey() == MatiesConstants.EVENT_LIST_TYPES.INTERESTED) {
                belongs = event.getInterested() == 1;
            }

            if (index >= 0 && belongs) {
                events.set(index, event);
            } else if (index >= 0) {
                events.remove(index);
            } else if (belongs) {
                events.add(event);
            }
        }
    }

    /**
     * Rows open the detail screen themselves (AbstractEventListFragment), so nothing calls this.
     */
    @Override
    public void onFragmentOpenEvent(int position) {
    }

    /**
     * Drops every cached list. A new events screen fetches afresh; one on show is replaced by a
     * new one.
     */
    @Override
    public void refreshEventsLists() {
        eventLists.clear();

        if (currentFragment instanceof EventsFragment) {
            addFragment(new EventsFragment(), null);
        }
    }

    @Override
    public void requestFollowingList(final ApiResponseHandler<Team[]> listener) {
        TeamsController.following(this, new Response.Listener<Team[]>() {
            @Override
            public void onResponse(Team[] response) {
                listener.onResponse(response != null ? response : new Team[0]);
            }
        }, new DaltenorErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
    }

    /**
     * The content option values student/staff/both are also the leaderboard types; the controller
     * turns "both" into no filter.
     */
    @Override
    public void requestLeaderboardsList(final ApiResponseHandler<LeaderboardsData> listener) {
        String leaderboardType = getPreferenceOption(PreferencesManager.MATIES_PREFERENCES.SETTINGS_CONTENT);

        LeaderboardsController.list(this, leaderboardType, new Response.Listener<LeaderboardsData>() {
            @Override
            public void onResponse(LeaderboardsData response) {
                listener.onResponse(response);
            }
        }, new DaltenorErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets ACTIVITY_CODE_EVENTLIST reach the event list fragments
        super.onActivityResult(requestCode, resultCode, data);

        // Back from FollowTeamsActivity. It sets no result, so Done and Back both come back
        // cancelled: reopen the Maties screen either way so it shows the followed set.
        if (requestCode == TeamsConstants.ACTIVITY_CODE_TEAM_FOLLOW && currentScreen == MatiesConstants.SCREENS.MATIES) {
            isFollowing();
        }
    }
}

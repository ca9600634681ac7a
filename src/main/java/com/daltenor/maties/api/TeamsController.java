package com.daltenor.maties.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.FixtureData;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.api.dtos.TeamData;
import com.daltenor.maties.api.dtos.TwitterData;
import com.daltenor.maties.api.service.ApiService;
import com.daltenor.maties.api.service.JacksonRequest;
import com.daltenor.maties.api.service.DaltenorErrorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static wrappers for the team, fixture and tweet endpoints. Each call builds one request and
 * queues it on ApiService.
 */
public class TeamsController extends BaseApiController {

    /**
     * Get a list of all the teams which a student or staff is following
     *
     * @param context    Context in which we use this method
     * @param listener   Handler for the response
     * @param errorListener Handler for the errors
     */
    public static void following(Context context, Response.Listener<Team[]> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        // Asks for up to 99 followed teams in one request.
        params.put("per_page", "99");

        String url = getUrl(context, R.string.apiEndpointFollowing, params);
        // The body is read as a bare Team array, while list() expects a TeamData wrapper.
        JacksonRequest<Team[]> request = new JacksonRequest<>(Request.Method.GET, url, params, Team[].class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Get a list of all the available teams
     *
     * @param context    Context in which we use this method
     * @param listener   Handler for the response
     * @param errorListener Handler for the errors
     */
    public static void list(Context context, Response.Listener<TeamData> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        params.put("per_page", "99");

        String url = getUrl(context, R.string.apiEndpointTeams, params);
        JacksonRequest<TeamData> request = new JacksonRequest<>(Request.Method.GET, url, params, TeamData.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Send selected teams to the server
     *
     * @param context    Context in which we use this method
     * @param listener   Handler for the response
     * @param errorListener Handler for the errors
     */
    public static void addTeams(Context context, ArrayList<Team> selectedTeams, Response.Listener<SimpleResponse> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        // cnt only marks the first element, so no comma goes before it.
        int cnt = 0;
        String teams = "";
        // Comma-separated list of team ids
        for (Team t : selectedTeams) {
            // Ids are joined in list order, e.g. teams 3, 7 and 12 give "3,7,12".
            teams += cnt==0?""+t.getId():","+t.getId(); cnt++;
        }
        // An empty selection sends team_ids with an empty value.
        params.put("team_ids", teams);

        String url = getUrl(context, R.string.apiEndpointAddFollowing, params);
        JacksonRequest<SimpleResponse> request = new JacksonRequest<>(Request.Method.POST, url, params, SimpleResponse.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Get past fixtures of a team
     *
     * @param context    Context in which we use this method
     * @param listener   Handler for the response
     * @param team_id   Team which we want fixtues
     * @param errorListener Handler for the errors
     */
    public static void pastFixtures(Context context, int team_id, Response.Listener<FixtureData> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        params.put("per_page", "99");
        // ""+team_id gives the same decimal text as String.valueOf, e.g. 15 becomes "15".
        params.put("team_id", ""+team_id);

        // Takes the same parameters as upcomingFixtures; only the endpoint differs.
        String url = getUrl(context, R.string.apiEndpointPastFixtures, params);
        JacksonRequest<FixtureData> request = new JacksonRequest<>(Request.Method.GET, url, params, FixtureData.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Get upcoming fixtures of a team
     *
     * @param context    Context in which we use this method
     * @param listener   Handler for the response
     * @param team_id    Team which we want fixtues
     * @param errorListener Handler for the errors
     */
    public static void upcomingFixtures(Context context, int team_id, Response.Listener<FixtureData> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        params.put("per_page", "99");
        params.put("team_id", ""+team_id);

        String url = getUrl(context, R.string.apiEndpointUpcomingFixtures, params);
        JacksonRequest<FixtureData> request = new JacksonRequest<>(Request.Method.GET, url, params, FixtureData.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Get recent tweets of a team
     *
     * @param context    Context in which we use this method
     * @param listener   Handler for the response
     * @param team_id   Team which we want tweets
     * @param errorListener Handler for the errors
     */
    public static void tweets(Context context, int team_id, Response.Listener<TwitterData> listener, DaltenorErrorListener errorListener) {
        // Asks for up to 99 tweets for one team; no page number is sent.
        final Map<String,String> params = new HashMap<>();
        params.put("per_page", "99");
        params.put("team_id", ""+team_id);

        String url = getUrl(context, R.string.apiEndpointTweets, params);
        JacksonRequest<TwitterData> request = new JacksonRequest<>(Request.Method.GET, url, params, TwitterData.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

}

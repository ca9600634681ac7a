package com.daltenor.maties.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.Leaderboard;
import com.daltenor.maties.api.dtos.LeaderboardsData;
import com.daltenor.maties.api.service.ApiService;
import com.daltenor.maties.api.service.JacksonRequest;
import com.daltenor.maties.api.service.DaltenorErrorListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrappers for the leaderboard endpoints; every call queues one request on ApiService.
 */
public class LeaderboardsController extends BaseApiController {

    /**
     * List the leaderboards from Daltenor API
     * @param context   Context in which we use this method
     * @param listener  Handler for the response
     * @param leaderboard_type  Leaderboard filter; "both" sends an empty filter, null sends none
     *
     */
    public static void list(Context context, String leaderboard_type, Response.Listener<LeaderboardsData> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        // A null type sends no filter. "both" in any case, e.g. "BOTH", sends leaderboard_type
        // with an empty value. Other values pass through unchanged.
        if (leaderboard_type != null)
            params.put("leaderboard_type", leaderboard_type.toLowerCase().equals("both")?"":leaderboard_type);

        // Asks for up to 99 leaderboards in one request.
        params.put("per_page", "99");

        String url = getUrl(context, R.string.apiEndpointLeaderboards, params);
        JacksonRequest<LeaderboardsData> request = new JacksonRequest<>(Request.Method.GET, url, params, LeaderboardsData.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Get the details of a leaderboard from Daltenor API
     * @param context   Context in which we use this method
     * @param listener  Handler for the response
     * @param leaderboard_id  Id of the leaderboard we want to see details
     */
    public static void details(Context context, int leaderboard_id, Response.Listener<Leaderboard> listener, DaltenorErrorListener errorListener) {
        // Sent as leaderboard_id, e.g. 7 becomes leaderboard_id=7.
        final Map<String,String> params = new HashMap<>();
        params.put("leaderboard_id", String.valueOf(leaderboard_id));

        String url = getUrl(context, R.string.apiEndpointLeaderboardDetails, params);
        JacksonRequest<Leaderboard> request = new JacksonRequest<>(Request.Method.GET, url, params, Leaderboard.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

}

package com.daltenor.maties.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.Profile;
import com.daltenor.maties.api.service.ApiService;
import com.daltenor.maties.api.service.JacksonRequest;
import com.daltenor.maties.api.service.DaltenorErrorListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrapper for the current user's profile; one GET is queued on ApiService.
 */
public class ProfileController extends BaseApiController {

    /**
     * Used to get information about the current user
     *
     * @param context    Context in which we use this method
     * @param listener   Handler for the response
     * @param errorListener   Handler for the errors
     */
    public static void profile(Context context, Response.Listener<Profile> listener, DaltenorErrorListener errorListener) {
        // The map is empty, so getUrl adds no query parameters, and the request receives an empty
        // params map.
        final Map<String,String> params = new HashMap<>();

        String url = getUrl(context, R.string.apiEndpointProfile, params);
        JacksonRequest<Profile> request = new JacksonRequest<>(Request.Method.GET, url, params, Profile.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }
}

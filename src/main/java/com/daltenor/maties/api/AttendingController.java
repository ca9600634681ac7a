package com.daltenor.maties.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.AttendingData;
import com.daltenor.maties.api.service.ApiService;
import com.daltenor.maties.api.service.JacksonRequest;
import com.daltenor.maties.api.service.DaltenorErrorListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Each call builds one GET for the attendees endpoint and queues it on the shared ApiService; the
 * class holds no state.
 */
public class AttendingController extends BaseApiController {

    /**
     * List the attendees of an event from Daltenor API
     * @param context   Context in which we use this method
     * @param listener  Handler for the response
     * @param event_id  Id of the event for which we want to retrieve attendies
     */
    public static void list(Context context, int event_id, Response.Listener<AttendingData> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        params.put("event_id", String.valueOf(event_id));

        // Asks for pages of 100, where the other list calls ask for 99. No page number is sent.
        params.put("per_page", "100");

        String url = getUrl(context, R.string.apiEndpointAttending , params);
        JacksonRequest<AttendingData> request = new JacksonRequest<>(Request.Method.GET, url, params, AttendingData.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }


}

package com.daltenor.maties.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.Checkpoint;
import com.daltenor.maties.api.service.ApiService;
import com.daltenor.maties.api.service.JacksonRequest;
import com.daltenor.maties.api.service.DaltenorErrorListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrapper for the checkpoints endpoint; every call queues one GET on ApiService.
 */
public class CheckpointsController extends BaseApiController {


    /**
     * List the checkpoints of an event
     * @param context       Context in which we use this method
     * @param listener      Handler for the response
     * @param event_id      Id of the event whose checkpoints we want
     */
    public static void list(Context context, int event_id, Response.Listener<Checkpoint[]> listener, DaltenorErrorListener errorListener) {
        // No per_page is sent here, so the page size is left to the server.
        final Map<String,String> params = new HashMap<>();
        params.put("event_id", String.valueOf(event_id));

        String url = getUrl(context, R.string.apiEndpointCheckpoints, params);
        // The body is read as a bare Checkpoint array, not a wrapper object like AttendingData.
        JacksonRequest<Checkpoint[]> request = new JacksonRequest<>(Request.Method.GET, url, params, Checkpoint[].class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }
}

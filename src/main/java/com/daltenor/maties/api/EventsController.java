package com.daltenor.maties.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.EventData;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.service.ApiService;
import com.daltenor.maties.api.service.JacksonRequest;
import com.daltenor.maties.api.service.DaltenorErrorListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrappers for the event endpoints. Every method puts the same params map into both the URL
 * query and the JacksonRequest, then queues it on ApiService.
 */
public class EventsController extends BaseApiController {

    /**
     * List all the events from Daltenor API
     * Can you filter only on these which you are interested
     * Can you filter only on these which you are going
     * @param context   Context in which we use this method
     * @param listener  Handler for the response
     * @param audience_type  Audience filter, or null for none
     * @param event_type     Event type filter, or null for none
     *
     */
    public static void list(Context context, String audience_type, String event_type, Boolean going_only, Boolean interested_only, Response.Listener<EventData> listener, DaltenorErrorListener errorListener) {
        // Each filter left null is omitted, not sent empty. Boolean filters go out as "true" or
        // "false".
        final Map<String,String> params = new HashMap<>();
        if (audience_type != null)
            params.put("audience_type", audience_type);
        if (event_type != null)
            params.put("event_type", event_type);
        if (going_only != null)
            params.put("going_only", going_only.toString());
        if (interested_only != null)
            params.put("interested_only", interested_only.toString());
        // A single request asks for up to 99 events; no page number is sent.
        params.put("per_page", "99");

        String url = getUrl(context, R.string.apiEndpointEvents, params);
        JacksonRequest<EventData> request = new JacksonRequest<>(Request.Method.GET, url, params, EventData.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Get the details of an event from Daltenor API
     * @param context   Context in which we use this method
     * @param listener  Handler for the response
     * @param event_id  Id of the event we want to see details
     */
    public static void details(Context context, int event_id, Response.Listener<Event> listener, DaltenorErrorListener errorListener) {
        // The id goes in the query string as text, e.g. 42 becomes event_id=42.
        final Map<String,String> params = new HashMap<>();
        params.put("event_id", String.valueOf(event_id));

        String url = getUrl(context, R.string.apiEndpointEventDetails, params);
        JacksonRequest<Event> request = new JacksonRequest<>(Request.Method.GET, url, params, Event.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Mark that you are going for an occurrence
     * @param context       Context in which we use this method
     * @param listener      Handler for the response
     * @param is_going      Information if we are going or not
     * @param event         Event for which we are going
     */
    public static void going(Context context, Event event, boolean is_going, Response.Listener<SimpleResponse> listener, DaltenorErrorListener errorListener) {
        // The event must have a non-empty occurrence list. If it is empty, get(0) throws before
        // any request is built.
        final Map<String,String> params = new HashMap<>();
        // String.valueOf on a primitive boolean gives "true" or "false", never null.
        params.put("going", String.valueOf(is_going));
        // Only the first occurrence of the event is used
        params.put("occurrence_id", String.valueOf(event.getOccurrences().get(0).getId()));

        String url = getUrl(context, R.string.apiEndpointEventGoing, params);
        JacksonRequest<SimpleResponse> request = new JacksonRequest<>(Request.Method.POST, url, params, SimpleResponse.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Mark that you are interested in an event
     * @param context       Context in which we use this method
     * @param listener      Handler for the response
     * @param is_interested Information if we are interested or not
     * @param event         Event for which we are interested
     */
    public static void interested(Context context, Event event, boolean is_interested, Response.Listener<SimpleResponse> listener, DaltenorErrorListener errorListener) {
        // Unlike going, this sends the event id rather than an occurrence id.
        final Map<String,String> params = new HashMap<>();
        params.put("interested", String.valueOf(is_interested));
        params.put("event_id", String.valueOf(event.getId()));

        String url = getUrl(context, R.string.apiEndpointEventInterested, params);
        JacksonRequest<SimpleResponse> request = new JacksonRequest<>(Request.Method.POST, url, params, SimpleResponse.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Cancel RSVP for the event
     * @param context       Context in which we use this method
     * @param listener      Handler for the response
     * @param event         Event for which we cancel RSVP
     */
    public static void cancelRsvp(Context context, Event event, Response.Listener<SimpleResponse> listener, DaltenorErrorListener errorListener) {
        // Only the event id is sent; the server decides which RSVP to clear.
        final Map<String,String> params = new HashMap<>();
        params.put("event_id", String.valueOf(event.getId()));

        String url = getUrl(context, R.string.apiEndpointEventCancelRSVP, params);
        JacksonRequest<SimpleResponse> request = new JacksonRequest<>(Request.Method.POST, url, params, SimpleResponse.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Check in to an event
     * @param context       Context in which we use this method
     * @param listener      Handler for the response
     * @param key           Optional check-in key, or null
     */
    public static void checkin(Context context, Event event, String key, Response.Listener<SimpleResponse> listener, DaltenorErrorListener errorListener) {
        // The event must not be null, because its id is read before anything else.
        final Map<String,String> params = new HashMap<>();
        params.put("event_id", String.valueOf(event.getId()));
        // A null key is left out of the request entirely, not sent empty.
        if (key != null)
            params.put("key", key);

        String url = getUrl(context, R.string.apiEndpointCheckin, params);
        JacksonRequest<SimpleResponse> request = new JacksonRequest<>(Request.Method.POST, url, params, SimpleResponse.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }


}

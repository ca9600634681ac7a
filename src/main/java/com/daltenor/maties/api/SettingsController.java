package com.daltenor.maties.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.SettingPushNotification;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.service.ApiService;
import com.daltenor.maties.api.service.JacksonRequest;
import com.daltenor.maties.api.service.DaltenorErrorListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrappers for the user settings endpoints. Each call queues one request on ApiService.
 */
public class SettingsController extends BaseApiController {

    /**
     * Set who can see if you are going to events or not
     *
     * @param context    Context in which we use this method
     * @param visibility "public"; any other value is sent as "private"
     * @param listener   Handler for the response
     * @param errorListener Handler for the errors
     */
    public static void setVisibility(Context context, String visibility, Response.Listener<SimpleResponse> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        // The visibility must be non-null. It is compared case-insensitively, so "Public" sends
        // "public". Anything else, e.g. "friends", sends "private".
        params.put("visibility_type", visibility.toLowerCase().equals("public")?"public":"private");

        String url = getUrl(context, R.string.apiEndpointVisibility, params);
        JacksonRequest<SimpleResponse> request = new JacksonRequest<>(Request.Method.POST, url, params, SimpleResponse.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Set what kind of personalized content you want to see in your lists
     *
     * @param context    Context in which we use this method
     * @param content    "staff" or "student"; any other value is sent as "both"
     * @param listener   Handler for the response
     * @param errorListener Handler for the errors
     */
    public static void setContent(Context context, String content, Response.Listener<SimpleResponse> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        // Mapped case-insensitively: "STAFF" sends "staff", "Student" sends "student", and any
        // other value, including "", sends "both".
        params.put("content_type", content.toLowerCase().equals("staff")?"staff":content.toLowerCase().equals("student")?"student":"both");

        String url = getUrl(context, R.string.apiEndpointContent, params);
        JacksonRequest<SimpleResponse> request = new JacksonRequest<>(Request.Method.POST, url, params, SimpleResponse.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Set if you agree to receive push notifications
     *
     * @param context       Context in which we use this method
     * @param receive_push  Defines if you would like to receive push notifications
     * @param listener      Handler for the response
     * @param errorListener Handler for the errors
     */
    public static void setPushNotifications(Context context, Boolean receive_push, Response.Listener<SimpleResponse> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        // receive_push is a Boolean object, so String.valueOf(Object) is used and a null sends the
        // text "null".
        params.put("push_notifications", String.valueOf(receive_push));

        String url = getUrl(context, R.string.apiEndpointPushNotifications, params);
        JacksonRequest<SimpleResponse> request = new JacksonRequest<>(Request.Method.POST, url, params, SimpleResponse.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Register the Firebase token of this device
     *
     * @param context       Context in which we use this method
     * @param firebaseToken Firebase token for push notification service
     * @param deviceId      Id of this device
     * @param listener      Handler for the response
     * @param errorListener Handler for the errors
     */
    public static void setFirebaseToken(Context context, String firebaseToken, String deviceId, Response.Listener<SimpleResponse> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();
        params.put("firebase_token", firebaseToken);
        // Sends the same app_type and device_id fields that login sends, so the token is tied to
        // this device.
        params.put("app_type", "android");
        params.put("device_id", deviceId);

        String url = getUrl(context, R.string.apiEndpointFirebaseToken, params);
        JacksonRequest<SimpleResponse> request = new JacksonRequest<>(Request.Method.POST, url, params, SimpleResponse.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }

    /**
     * Check if you agree to receive push notifications
     *
     * @param context       Context in which we use this method
     * @param listener      Handler for the response
     * @param errorListener Handler for the errors
     */
    public static void getPushNotifications(Context context, Response.Listener<SettingPushNotification> listener, DaltenorErrorListener errorListener) {
        // The map is empty, so the URL has no query string.
        final Map<String,String> params = new HashMap<>();

        String url = getUrl(context, R.string.apiEndpointPushNotificationsGet, params);
        JacksonRequest<SettingPushNotification> request = new JacksonRequest<>(Request.Method.GET, url, params, SettingPushNotification.class, listener, errorListener);

        ApiService.getInstance(context).call(request);
    }
}

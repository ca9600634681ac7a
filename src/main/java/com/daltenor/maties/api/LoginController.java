package com.daltenor.maties.api;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.api.dtos.LoginData;
import com.daltenor.maties.api.service.JacksonRequest;
import com.daltenor.maties.api.service.LoginApiService;
import com.daltenor.maties.api.service.DaltenorErrorListener;

import java.util.HashMap;
import java.util.Map;

public class LoginController extends BaseApiController {

    /**
     * Log in to Daltenor API
     *
     * @param context    Context in which we use this method
     * @param username   Username used to log in
     * @param password   Password used to log in
     * @param listener   Handler for the response
     * @param errorListener   Handler for the errors
     */
    public static void login(Context context, String username, String password, String firebase_token, String deviceId, Response.Listener<LoginData> listener, DaltenorErrorListener errorListener) {
        final Map<String,String> params = new HashMap<>();

        params.put("username", username);
        params.put("password", password);
        params.put("firebase_token", firebase_token);
        params.put("app_type", "android");
        params.put("device_id", deviceId);

        // Built directly instead of through getUrl, so the username and password are not appended
        // to the URL. They go only into the params given to JacksonRequest.
        String url = context.getResources().getString(R.string.apiBaseUrl) + context.getResources().getString(R.string.apiEndpointLogin);
        JacksonRequest<LoginData> request = new JacksonRequest<>(Request.Method.POST, url, params, LoginData.class, listener, errorListener);

        // Queued on LoginApiService, not the ApiService the other calls use.
        LoginApiService.getInstance(context).call(request);

        // Analytics runs after the request is queued, so a failure here never stops the login
        // call. A context that is not a BaseActivity throws here and is only printed.
        try {
            Bundle b = new Bundle();
            b.putString("endpoint", context.getString(R.string.apiEndpointLogin));
            // Only the endpoint and username are logged; the password is not.
            b.putString("username", username);
            ((BaseActivity)context).getAnalyticsManager().login(b);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

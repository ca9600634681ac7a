/*
 * Sends authenticated Volley requests through one shared RequestQueue. getInstance creates the
 * singleton once but reloads the Basic credentials, the auth header name and the stored user token
 * into static fields on every call, so a token saved later is used from the next getInstance on.
 * call reads those fields, so getInstance must run first. call marks the request cacheable, adds
 * both auth headers, optionally logs it, and queues it.
 */
package com.daltenor.maties.api.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.daltenor.maties.R;
import com.daltenor.maties.util.PreferencesManager;

public class ApiService {

    private static final String TAG = "ApiService";
    private RequestQueue mRequestQueue;
    private static ApiService mInstance;
    /**
     * Set only from the first context given to getInstance; later contexts do not replace it.
     */
    private static Context mContext;

    private static String authBasicUsername;
    private static String authBasicPassword;
    private static String authHeaderKey;
    /**
     * Read from MATIES_PREFERENCES under USER_AUTH_TOKEN on every getInstance, or set to that
     * key's default value when none is stored.
     */
    private static String authHeaderToken;

    private Boolean debug;

    private ApiService(Context context) {

        mContext = context;
        // mContext must be set before this, because getRequestQueue builds the cache and the
        // network from it.
        mRequestQueue = getRequestQueue();

        debug = mContext.getResources().getBoolean(R.bool.apiDebug);
    }

    public static synchronized ApiService getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new ApiService(context);
        }

        authBasicUsername = context.getString(R.string.apiAuthBasicUsername);
        authBasicPassword = context.getString(R.string.apiAuthBasicPassword);
        authHeaderKey = context.getString(R.string.apiAuthHeaderKey);

        SharedPreferences mPref = context.getSharedPreferences("MATIES_PREFERENCES", Context.MODE_PRIVATE);
        authHeaderToken = mPref.getString(PreferencesManager.MATIES_PREFERENCES.USER_AUTH_TOKEN.getKey(), (String) PreferencesManager.MATIES_PREFERENCES.USER_AUTH_TOKEN.getDefaultValue());

        return mInstance;
    }

    public void call(BaseRequest request) {
        request.setShouldCache(true);

        setBasicAuthHeader(request);
        setAuthHeaderKey(request);

        if(debug) {
            Log.w(TAG, "----------");
            Log.w(TAG, "Url: " + request.getUrl());
            Log.w(TAG, "Params: " + request.getRequestBody());
            // Only header names are logged, the values carry credentials
            Log.w(TAG, "Headers: " + request.getHeaders().keySet().toString());
            Log.w(TAG, "----------");
        }

        getRequestQueue().add(request);
    }

    private void setBasicAuthHeader(BaseRequest request) {

        // For example, "user:pass" gives "Basic dXNlcjpwYXNz". NO_WRAP keeps the value on one line,
        // as a header value must be.
        String creds = String.format("%s:%s",authBasicUsername, authBasicPassword);
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

        request.getHeaders();
        request.getHeaders().put("Authorization", auth);
    }

    private void setAuthHeaderKey(BaseRequest request) {
        request.getHeaders();
        // The header name is the apiAuthHeaderKey resource, and the value is the user token read
        // in getInstance.
        request.getHeaders().put(authHeaderKey, authHeaderToken);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // 10MB cache size
            Cache cache = new DiskBasedCache(mContext.getCacheDir(), 10 * 1024 * 1024);
            Network network = new DaltenorBasicNetwork(new HurlStack(), mContext);

            mRequestQueue = new RequestQueue(cache, network);
            // 10 * 1024 * 1024 is 10485760 bytes. start() launches Volley's dispatchers, so
            // requests added later need no further calls.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

}

/*
 * Sends Volley requests carrying only the app's Basic Authorization header, through its own
 * RequestQueue with a 10 MB disk cache. Unlike ApiService, it adds no user token header and does
 * not mark requests cacheable, and it reads the credentials once in the constructor. getInstance
 * rebuilds the service, and with it a new queue, when the Activity it last stored is finishing.
 */
package com.daltenor.maties.api.service;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.daltenor.maties.R;

public class LoginApiService {

    private static final String TAG = "LoginApiService";
    private RequestQueue mRequestQueue;
    private static LoginApiService mInstance;
    /**
     * Static and shared across instances. getInstance casts it to Activity, so the context passed
     * in must be an Activity.
     */
    private static Context mContext;
    private String authBasicUsername;
    private String authBasicPassword;
    private Boolean debug;

    private LoginApiService(Context context) {

        mContext = context;
        // mContext is assigned first because getRequestQueue uses it for the cache directory and
        // the network.
        mRequestQueue = getRequestQueue();

        authBasicUsername = context.getString(R.string.apiAuthBasicUsername);
        authBasicPassword = context.getString(R.string.apiAuthBasicPassword);

        debug = mContext.getResources().getBoolean(R.bool.apiDebug);
    }

    public static synchronized LoginApiService getInstance(Context context) {
        // mInstance is checked for null first, so the cast is not reached on the first call. Once
        // the stored Activity is finishing, the next call builds a fresh instance, and its queue
        // is new because mRequestQueue starts as null in that instance.
        if (null == mInstance || ((Activity) mContext).isFinishing()) {
            mInstance = new LoginApiService(context);
        }

        return mInstance;
    }

    public void call(BaseRequest request) {

        setBasicAuthHeader(request);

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

        String creds = String.format("%s:%s",authBasicUsername, authBasicPassword);
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

        request.getHeaders();
        request.getHeaders().put("Authorization", auth);
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // 10MB cache size
            Cache cache = new DiskBasedCache(mContext.getCacheDir(), 10 * 1024 * 1024);
            Network network = new DaltenorBasicNetwork(new HurlStack(), mContext);

            mRequestQueue = new RequestQueue(cache, network);
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

}

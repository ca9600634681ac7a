/*
 * Handles failed Volley requests by printing the stack trace and logging one category: timeout,
 * network, server or other. The categories are tested in that order, and only the first match is
 * logged.
 */
package com.daltenor.maties.api.service;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class DaltenorErrorListener implements Response.ErrorListener {

    private final static String TAG = DaltenorErrorListener.class.getSimpleName();
    private Activity activity;

    public DaltenorErrorListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();

        if (error instanceof TimeoutError) {
            Log.d(TAG, "isTimeout");
        }
        else if(isNetworkProblem(error)) {
            Log.d(TAG, "isNetworkProblem");
        }
        else if(isServerProblem(error)) {
            Log.d(TAG, "isServerProblem");
        }
        else {
            Log.d(TAG, "isOtherProblem");
        }

        ApiService.getInstance(activity.getApplicationContext()).getRequestQueue().getCache();

    }

    /**
     * AuthFailureError is grouped with ServerError here, so authentication failures are logged as
     * server problems.
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError || error instanceof AuthFailureError);
    }

    private static boolean isNetworkProblem(Object error) {
        // In Volley, NoConnectionError is a subclass of NetworkError, so the first test alone
        // already matches it.
        return ((error instanceof NetworkError) || (error instanceof NoConnectionError));
    }
}

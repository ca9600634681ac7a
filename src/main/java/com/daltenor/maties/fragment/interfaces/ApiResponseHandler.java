/*
 * Callback that receives either a typed result or a Volley error from a request.
 */
package com.daltenor.maties.fragment.interfaces;

import com.android.volley.VolleyError;

public interface ApiResponseHandler<T> {
    void onResponse(T response);
    void onErrorResponse(VolleyError error);

}

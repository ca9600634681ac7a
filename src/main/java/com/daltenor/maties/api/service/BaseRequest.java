package com.daltenor.maties.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request with a JSON body (JsonRequest sends it as application/json; charset=utf-8 and
 * delivers the parsed response to the listener) and headers the services can add to.
 */
public abstract class BaseRequest<T> extends JsonRequest<T> {

    /**
     * The same mutable map on every getHeaders call, so the services can put their auth headers in.
     */
    private final Map<String, String> headers = new HashMap<>();

    private final String requestBody;

    public BaseRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.requestBody = requestBody;
    }

    /**
     * Declares no AuthFailureError, so callers need no try/catch.
     */
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The JSON body, or null when there is none.
     */
    public String getRequestBody() {
        return requestBody;
    }
}

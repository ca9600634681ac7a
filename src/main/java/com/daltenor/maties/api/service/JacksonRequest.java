/*
 * Volley request whose JSON body and response are mapped to and from Java objects through Mapper.
 * parseNetworkResponse decodes the bytes, builds a responseType object and attaches the server's
 * cache headers, and it turns any failure into a ParseError. enforceClientCaching can instead give
 * a cache entry a client expiry, which is one minute unless setCacheExpiry sets another.
 */
package com.daltenor.maties.api.service;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/*
    This makes calls using Jackson to marshall and unmarshall JSON data
 */
public class JacksonRequest<T> extends BaseRequest<T> {
    protected static final int defaultClientCacheExpiry = 60 * 1000; //default cache expiry = 1 minute

    private Class<T> responseType;
    protected Integer cacheExpiry; //In ms, time before this response is SOFT-expired

    public JacksonRequest(int method, String url, Object requestData, Class<T> responseType, Response.Listener<T> listener, DaltenorErrorListener errorListener) {
        // A null requestData gives a null body instead of serialised JSON.
        super(method, url, requestData == null ? null : Mapper.string(requestData), listener, errorListener);

        Log.w("API", Mapper.string(requestData));

        this.responseType = responseType;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // parseCharset falls back to ISO-8859-1 when Content-Type names no charset.
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.w("API", data);
            result = Response.success(
                    Mapper.objectOrThrow(data, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    /**
     * With no entry, it builds one from the response body, ETag and headers. An expired entry gets
     * both TTLs pushed forward, and a valid entry is returned unchanged. With now at 1000 and the
     * 60000 ms default, softTtl and ttl both become 61000.
     */
    protected Cache.Entry enforceClientCaching(Cache.Entry currentEntry, NetworkResponse response) {
        Cache.Entry entry = currentEntry;
        // Client side caching - if its enabled then ignore the server side TTL for a custom expiry
        if (getClientCacheExpiry() != null) {
            long now = System.currentTimeMillis();
            if (entry == null) {
                entry = new Cache.Entry();
                entry.data = response.data;
                entry.etag = response.headers.get("ETag");
                entry.softTtl = now + getClientCacheExpiry();
                entry.ttl = entry.softTtl;
                entry.serverDate = now;
                entry.responseHeaders = response.headers;
            } else if (entry.isExpired()) {
                entry.softTtl = now + getClientCacheExpiry();
                entry.ttl = entry.softTtl;
            }
        }
        return entry;
    }

    /**
     * Milliseconds; replaces the default in getClientCacheExpiry.
     */
    public void setCacheExpiry(int expiry) {
        this.cacheExpiry = expiry;
    }

    protected Integer getClientCacheExpiry()
    {
        return cacheExpiry != null ? cacheExpiry : defaultClientCacheExpiry;
    }

}

/*
 * Builds a request URL by joining the base-URL string resource with an endpoint string resource,
 * then appending each params entry as a query parameter.
 */
package com.daltenor.maties.api;

import android.content.Context;
import android.net.Uri;

import com.daltenor.maties.R;

import java.util.Map;

public class BaseApiController {

    protected static String getUrl(Context context, int endpointStringResource, Map<String,String> params)
    {
        String url = context.getString(R.string.apiBaseUrl) + context.getString(endpointStringResource);

        // With null params, the bare concatenated URL is returned.
        if (params != null) {
            Uri builtUri = Uri.parse(url);

            for (Map.Entry<String, String> entry : params.entrySet())
            {
                // appendQueryParameter encodes each key and value; pairs follow the map's
                // iteration order.
                builtUri = builtUri.buildUpon().appendQueryParameter(entry.getKey(), entry.getValue()).build();
            }

            url = builtUri.toString();
        }

        return url;
    }
}

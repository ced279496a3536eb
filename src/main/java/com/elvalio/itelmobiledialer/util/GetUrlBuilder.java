package com.elvalio.itelmobiledialer.util;

import android.net.Uri;

import java.util.Map;

/**
 * Appends URL-encoded query parameters to a URL.
 */
public class GetUrlBuilder {
    private final String url;
    private final Map<String, String> params;

    public GetUrlBuilder(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getQueryUrl() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}

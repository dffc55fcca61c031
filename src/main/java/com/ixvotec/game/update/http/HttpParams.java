/*
 * Collects query parameters and renders them as a URL-encoded string, which HttpUtils.get appends
 * after "?" or "&".
 */
package com.ixvotec.game.update.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query parameters of a GET request.
 */
public class HttpParams {
    /**
     * A LinkedHashMap keeps insertion order in the output; putting a key again replaces its value
     * and keeps its first position.
     */
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

    /**
     * A null value is left out.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * "k=v&k2=v2", URL-encoded.
     */
    public String getParamString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // URLEncoder uses form encoding: "a b" becomes "a+b" and "&" becomes "%26".
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java, so this branch does not run.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}

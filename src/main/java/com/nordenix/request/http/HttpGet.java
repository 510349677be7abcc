/*
 * Performs blocking HTTP GET requests with OkHttp and returns the body text. It can append query
 * parameters, sends the given cookie header, and logs both the request and the response. One
 * static client is shared, and HttpPost reuses it too.
 */
package com.nordenix.request.http;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.nordenix.util.log.AppLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpGet {
    /**
     * Connections time out after 3 s and reads and writes after 11 s. Failed connections are not
     * retried by the client, so any retry is up to callers.
     */
    static OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3000L, TimeUnit.MILLISECONDS).readTimeout(11000L, TimeUnit.MILLISECONDS).writeTimeout(11000L, TimeUnit.MILLISECONDS).retryOnConnectionFailure(false).build();

    public static String get(String get_url, String cookie) throws IOException {
        return get(get_url, null, cookie);
    }

    public static String get(String get_url, LinkedHashMap<String, String> params, String cookie) throws IOException {
        // Builds k=v pairs in the map's insertion order; for example, {a=1, b=2} turns "/list"
        // into "/list?a=1&b=2". Keys and values are appended exactly as given. An empty map leaves
        // urlSb null, so the URL is unchanged.
        if (params != null) {
            StringBuffer urlSb = null;
            Iterator iterator = params.entrySet().iterator();

            // The outer loop always exits on its first pass through the break below.
            while (true) {
                while (iterator.hasNext()) {
                    if (urlSb == null) {
                        urlSb = new StringBuffer();
                        urlSb.append('?');
                    } else {
                        urlSb.append('&');
                    }

                    Map.Entry entry = (Map.Entry) iterator.next();
                    urlSb.append((String) entry.getKey());
                    urlSb.append('=');
                    urlSb.append((String) entry.getValue());
                }

                if (urlSb != null) {
                    get_url = get_url + urlSb.toString();
                }
                break;
            }
        }

        Request request = new Request.Builder().url(get_url).addHeader("cookie", cookie).build();
        AppLogger.info("http request" + request.toString());
        // Runs on the calling thread and throws IOException on network failure, so callers must
        // stay off the Android main thread.
        Response response = okHttpClient.newCall(request).execute();
        AppLogger.info("http response" + response.toString());
        // When this check on the response fails, the caller gets an empty string instead of an
        // exception; RequestHttp never caches an empty result. The response is closed either way.
        try {
            return response.isSuccessful() ? response.body().string() : "";
        } finally {
            response.close();
        }
    }
}

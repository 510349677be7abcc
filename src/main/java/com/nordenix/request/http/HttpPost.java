/*
 * Sends a blocking JSON POST with a cookie header through the client shared with HttpGet. It
 * returns the response body, or an empty string when the status is not successful.
 */
package com.nordenix.request.http;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.nordenix.util.log.AppLogger;

import java.io.IOException;

public class HttpPost {
    /**
     * Off by default, so request and response logging is skipped unless this flag is switched on.
     */
    static boolean DEBUG = false;
    static OkHttpClient okHttpClient;
    static final MediaType JSON;

    static {
        okHttpClient = HttpGet.okHttpClient;
        JSON = MediaType.parse("application/json; charset=utf-8");
    }

    public static String post(String post_url, String cookie, String body) throws IOException {
        RequestBody rbody = RequestBody.create(JSON, body.getBytes());
        Request request = new Request.Builder().url(post_url).post(rbody).addHeader("cookie", cookie).build();
        if (DEBUG) {
            AppLogger.info("http request" + request.toString());
        }

        Response response = okHttpClient.newCall(request).execute();
        if (DEBUG) {
            AppLogger.info("http response" + response.toString());
        }

        try {
            // Same contract as HttpGet: a non-success status yields "" and the response is closed
            // in every case.
            return response.isSuccessful() ? response.body().string() : "";
        } finally {
            response.close();
        }
    }
}

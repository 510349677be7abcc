package com.nordenix.request.http;

import b.aa;
import b.ab;
import b.u;
import b.w;
import b.z;

import com.nordenix.util.log.AppLogger;

import java.io.IOException;

/**
 * Blocking POST helper with a JSON body, sharing HttpGet's client.
 */
public class HttpPost {
    static boolean DEBUG = false;
    static w okHttpClient;
    static final u JSON;

    static {
        okHttpClient = HttpGet.okHttpClient;
        JSON = u.a("application/json; charset=utf-8");
    }

    public static String post(String post_url, String cookie, String body) throws IOException {
        // body must not be null. It is sent as the raw bytes of the string.
        aa rbody = aa.create(JSON, body.getBytes());
        z request = new z.a_2().a(post_url).a(rbody).b("cookie", cookie).d();
        // Unlike HttpGet, requests and responses are logged only when DEBUG is true.
        if (DEBUG) {
            AppLogger.info("http request" + request.toString());
        }

        ab response = okHttpClient.a(request).b();
        if (DEBUG) {
            AppLogger.info("http response" + response.toString());
        }

        return response.d() ? response.h().f() : "";
    }
}

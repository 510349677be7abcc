package com.nordenix.request.http;

import b.ab;
import b.w;
import b.z;

import com.nordenix.util.log.AppLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Blocking GET helper; the static client is also used by HttpPost, so its settings apply to both.
 */
public class HttpGet {
    static w okHttpClient = new w.a_2().a(3000L, TimeUnit.MILLISECONDS).b(11000L, TimeUnit.MILLISECONDS).c(11000L, TimeUnit.MILLISECONDS).a(false).a();

    public static String get(String get_url, String cookie) throws IOException {
        return get(get_url, null, cookie);
    }

    /**
     * Entries are appended in map order exactly as stored, with no encoding. For example, base
     * with {a=1, b=2} becomes base?a=1&b=2. A null or empty map leaves the URL unchanged.
     */
    public static String get(String get_url, LinkedHashMap<String, String> params, String cookie) throws IOException {
        if (params != null) {
            StringBuffer urlSb = null;
            Iterator iterator = params.entrySet().iterator();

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

        z request = new z.a_2().a(get_url).b("cookie", cookie).d();
        AppLogger.info("http request" + request.toString());
        ab response = okHttpClient.a(request).b();
        AppLogger.info("http response" + response.toString());
        // When this check on the response fails, the caller gets an empty string instead of an
        // exception; RequestHttp never caches an empty result.
        return response.d() ? response.h().f() : "";
    }
}

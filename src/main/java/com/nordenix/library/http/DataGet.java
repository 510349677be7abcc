package com.nordenix.library.http;

import android.text.TextUtils;

import org.apache.a.b.a.c_2;
import org.apache.a.f.b.h;
import org.apache.a.k.d_2;
import org.apache.a.r;

/**
 * 拿数据
 *
 *
 */
public class DataGet {

    /**
     * Any status other than 200 throws, with the code in the message. Connect and socket timeouts
     * are 20 seconds each.
     */
    public static String get(String url, String cookie) throws Exception {
        h httpClient = new h();
        httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(20000));
        httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(20000));
        c_2 httpGet = new c_2(url);
        httpGet.a("Charset", "UTF-8");
        httpGet.b("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        // The Cookie header is added only for a non-empty cookie string.
        if (!TextUtils.isEmpty(cookie)) {
            httpGet.b("Cookie", cookie);
        }
        r response = httpClient.execute(httpGet);
        int code = response.a().getStatusCode();
        if (code != 200) {
            throw new Exception("http response code is " + code);
        }
        return d_2.d(response.b());
    }
}

/*
 * Fetches a URL with a blocking GET through the Apache HttpClient and returns the body as a
 * string, throwing for any status other than 200.
 */
package com.nordenix.library.http;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 拿数据
 *
 *
 */
public class DataGet {

    public static String get(String url, String cookie) throws Exception {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Connect and socket waits are both capped at 20 seconds.
        httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(20000));
        httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(20000));
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("Charset", "UTF-8");
        httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        // A null or empty cookie sends no Cookie header at all.
        if (!TextUtils.isEmpty(cookie)) {
            httpGet.setHeader("Cookie", cookie);
        }
        try {
            HttpResponse response = httpClient.execute(httpGet);
            int code = response.getStatusLine().getStatusCode();
            if (code != 200) {
                // Any other status, even another 2xx such as 204, aborts with a message like "http
                // response code is 404", and the finally block still shuts the client down.
                throw new Exception("http response code is " + code);
            }
            return EntityUtils.toString(response.getEntity());
        } finally {
            // Each call has its own client; its connections close with it.
            httpClient.getConnectionManager().shutdown();
        }
    }
}

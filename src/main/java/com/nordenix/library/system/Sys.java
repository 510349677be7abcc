package com.nordenix.library.system;

import com.nordenix.env.AppEnv;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The phone's clock against the server's.
 */
public class Sys {
    /** Server time less phone time, in ms, as last measured by adjustTime. */
    public static volatile long timeOffset;

    /** Measures the clock's offset from the server's Date header (a wrong clock breaks TLS). */
    public static void adjustTime() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(AppEnv.baseUrl).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("HEAD");
            long serverTime = conn.getDate();
            if (serverTime == 0) {
                throw new IOException("no Date from " + AppEnv.baseUrl);
            }
            timeOffset = serverTime - System.currentTimeMillis();
        } finally {
            conn.disconnect();
        }
    }
}

/*
 * Answers whether the active network, as ConnectivityManager reports it, is connected and of the
 * asked type.
 */
package com.nordenix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordenix.AppContext;

/**
 * The phone's network: connected through WiFi, or through mobile data.
 */
public class NetworkUtil {

    public static boolean isWifi() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobile() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network counts: while WiFi is the active one, isMobile returns false
        // even if mobile data is also available.
        return info != null && info.isConnected() && info.getType() == type;
    }
}

package com.nordenix.library.log;

import android.util.Log;

/**
 * The legacy helpers' log, written to Android's Log.
 */
public class YHLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

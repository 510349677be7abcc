/*
 * Wraps Android's Log with one static flag per level; all flags start false, so nothing is written
 * until they are set.
 */
package com.nordenix.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's log, written to Android's Log. Each level writes only while its flag is on
 * (AppGlobals.initLogFlags turns them on).
 */
public class LogUtil {

    public enum LogType {
        HTTP
    }

    private static final String TAG = "Nordenix";

    public static boolean enableVerbose;
    public static boolean enableDebug;
    public static boolean enableInfo;
    public static boolean enableError;

    public static void log(String msg) {
        printWithTag(TAG, msg);
    }

    public static void log(LogType type, String tag, String msg) {
        printWithTag(type + "/" + tag, msg);
    }

    public static void log(LogType type, String[] tags, String msg) {
        // Tags are joined with slashes, so HTTP with {"a","b"} gives the tag "HTTP/a/b".
        log(type, TextUtils.join("/", tags), msg);
    }

    public static void print(String msg) {
        printWithTag(TAG, msg);
    }

    public static void printWithTag(String tag, String msg) {
        // The log, print and printWithTag calls all write at verbose level; String.valueOf turns a
        // null message into "null".
        if (enableVerbose) Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enableDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        if (enableInfo) Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        if (enableError) Log.e(TAG, msg, e);
    }

    public static void logException(Throwable e) {
        // Logs only the throwable, with an empty message, at error level.
        error("", e);
    }
}

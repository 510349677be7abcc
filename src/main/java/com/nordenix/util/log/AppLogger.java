/*
 * Thin static wrappers over android.util.Log. The static methods log under the fixed tag at debug,
 * info or error level. Instance objects carry a tag and priority chosen by findInstance (info) or
 * by of/withLevel. Several methods are aliases: write goes to log, e to error, and logError and
 * logThrowable to error with a throwable. The one-argument methods pass the message through
 * String.valueOf, so a null message logs as "null".
 */
package com.nordenix.util.log;

import android.util.Log;

/**
 * The app's event log, written to Android's Log under the tag "AppLogger", or under the tag or
 * priority of an {@link Instance}.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    /**
     * A logger with its own tag and priority (an android.util.Log priority, e.g. 5 = WARN).
     */
    public static class Instance {
        private final String tag;
        private final int priority;

        Instance(String tag, int priority) {
            this.tag = tag;
            this.priority = priority;
        }

        /**
         * log writes at the instance's own priority through Log.println; debug and info ignore
         * that priority and use fixed levels.
         */
        public void log(String msg) {
            Log.println(priority, tag, String.valueOf(msg));
        }

        public void debug(String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void info(String msg) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Each call makes a new Instance; nothing is cached, and the priority is always INFO.
     */
    public static Instance findInstance(String tag) {
        return new Instance(tag, Log.INFO);
    }

    public static Instance of(int priority) {
        return new Instance(TAG, priority);
    }

    public static Instance withLevel(int priority) {
        return of(priority);
    }

    /**
     * log and info do the same thing: they write at info level under the fixed tag.
     */
    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void write(String msg) {
        log(msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg, Throwable e) {
        Log.d(TAG, msg, e);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logError(String msg, Throwable e) {
        error(msg, e);
    }

    public static void logThrowable(String msg, Throwable e) {
        error(msg, e);
    }
}

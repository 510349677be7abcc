package com.nordenix.db.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordenix.AppContext;

/**
 * The last good reply of each request, by its cache key, kept across starts.
 */
public class CacheStore {

    private static SharedPreferences store() {
        return AppContext.getContext().getSharedPreferences("request_cache", Context.MODE_PRIVATE);
    }

    /** The stored reply, or "" when there is none. */
    public static String get(String key) {
        return store().getString(key, "");
    }

    public static void put(String key, String value) {
        store().edit().putString(key, value).apply();
    }
}

/*
 * Wraps SharedPreferences so each get or set opens the owner's file and reads or writes one key.
 */
package com.nordenix.library.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordenix.AppContext;

/**
 * Settings kept in SharedPreferences, one file per owner: a user's uid, or "common" for the
 * whole app.
 */
public class PreferencesUtil {

    private static SharedPreferences preferences(String owner) {
        // The file name adds the owner to a prefix, so owner "common" gives "preferences_common".
        return AppContext.getContext().getSharedPreferences("preferences_" + owner, Context.MODE_PRIVATE);
    }

    public static int getIntValue(String owner, String key, int defValue) {
        return preferences(owner).getInt(key, defValue);
    }

    public static void setIntValue(String owner, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences(owner).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanValue(String owner, String key, boolean defValue) {
        return preferences(owner).getBoolean(key, defValue);
    }

    public static void setBooleanValue(String owner, String key, boolean value) {
        preferences(owner).edit().putBoolean(key, value).apply();
    }
}

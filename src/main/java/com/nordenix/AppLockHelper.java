package com.nordenix;

import com.nordenix.library.config.PreferencesUtil;

/**
 * The app lock: a number code asked for when the main screen opens. Off while no code is set.
 */
public class AppLockHelper {
    private static final String CODE_KEY = "app_lock_code";

    public static boolean isLockEnabled() {
        return PreferencesUtil.getIntValue("common", CODE_KEY, 0) != 0;
    }

    public static boolean unlock(String code) {
        return String.valueOf(PreferencesUtil.getIntValue("common", CODE_KEY, 0)).equals(code);
    }
}

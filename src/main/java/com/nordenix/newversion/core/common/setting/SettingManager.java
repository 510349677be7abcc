package com.nordenix.newversion.core.common.setting;

import com.nordenix.library.config.PreferencesUtil;

/**
 * The app's own switches, kept in the app-wide preferences under the key's name; off until set.
 */
public class SettingManager {

    public enum SettingKey {
        PHOTO_IS_BACKGROUND_UPLOAD
    }

    private static final SettingManager instance = new SettingManager();

    public static SettingManager getInstance() {
        return instance;
    }

    public boolean get(SettingKey key) {
        return PreferencesUtil.getBooleanValue("common", key.name(), false);
    }

    public void set(SettingKey key, boolean value) {
        PreferencesUtil.setBooleanValue("common", key.name(), value);
    }
}

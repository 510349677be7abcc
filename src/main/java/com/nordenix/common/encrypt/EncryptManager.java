package com.nordenix.common.encrypt;

import com.nordenix.AppGlobals;
import com.nordenix.library.config.PreferencesUtil;

/**
 * Whether the safe area (the box's hidden folder) is open in this run of the app, and the
 * signed-in user's password for it: a number, kept with the user's settings, -1 while none is set.
 */
public class EncryptManager {
    private static final EncryptManager instance = new EncryptManager();
    private boolean unlocked;

    public static EncryptManager getInstance() {
        return instance;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean hasPassword() {
        return PreferencesUtil.getIntValue(AppGlobals.appUid, "encrypt_password", -1) != -1;
    }

    public void setPassword(int password) {
        PreferencesUtil.setIntValue(AppGlobals.appUid, "encrypt_password", password);
    }

    public boolean checkPassword(int password) {
        return hasPassword() && PreferencesUtil.getIntValue(AppGlobals.appUid, "encrypt_password", -1) == password;
    }
}

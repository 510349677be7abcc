package com.nordenix.common.encrypt;

/**
 * Whether the safe area (the box's hidden folder) is open in this run of the app.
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
}

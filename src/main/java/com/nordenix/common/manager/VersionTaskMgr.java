package com.nordenix.common.manager;

import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.SessionManager;
import com.nordenix.library.sdk.SdkManager;

/**
 * The signed-in user's account tasks.
 */
public class VersionTaskMgr {
    private volatile boolean enabled;

    /** Turns the account tasks on while the main screen runs. */
    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    /** Signs the user out: ends their session on the box's SDK and forgets the session. */
    public void logout() {
        SdkManager.getInstance(AppContext.getContext()).userLogout("manager.nordenix", AppGlobals.appUid);
        SessionManager.clearSession();
    }
}

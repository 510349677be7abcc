// Stands in for the storage box's client SDK (README, "Stand-ins"): the SDK's sign-in session.
package com.nordenix.library.sdk;

import android.content.Context;

import com.nordenix.account.SignIn;
import com.nordenix.library.appmodule.AppModuleManager;

public class SdkManager {
    private static SdkManager instance;

    public static synchronized SdkManager getInstance(Context context) {
        if (instance == null) instance = new SdkManager();
        return instance;
    }

    /**
     * Ends the user's session: their transfers stop, their syncs start over and the phone's
     * sign-in ends.
     */
    public void userLogout(String appId, String appUid) {
        AppModuleManager.logout(appUid);
        SignIn.signOut();
    }
}

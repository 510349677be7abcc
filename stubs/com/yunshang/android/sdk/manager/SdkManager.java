// Stands in for the storage box's client SDK (README, "Stand-ins"): starts and stops the SDK's
// worker thread, the one its callbacks come on.
package com.yunshang.android.sdk.manager;

import android.content.Context;

import com.nordenix.library.appmodule.AppModuleManager;

public class SdkManager {
    private static SdkManager instance;
    private int customerId;

    public static synchronized SdkManager getInstance(Context context) {
        if (instance == null) instance = new SdkManager();
        return instance;
    }

    /** The app vendor's customer number the box checks (not checked here). */
    public void setCustmorID(int customerId) {
        this.customerId = customerId;
    }

    public void init() {
        AppModuleManager.startWorker();
    }

    /** Stops the worker; transfers and operations not yet run are dropped. */
    public void release() {
        AppModuleManager.stopWorker();
    }
}

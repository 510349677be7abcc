/*
 * Handles the push by posting work to the UI thread. That work finds every FragmentMore_new in the
 * front activity's support fragment manager and asks it for the storage check value.
 */
package com.nordenix.intergration.push;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nordenix.AppContext;
import com.nordenix.newversion.more.FragmentMore_new;
import com.nordenix.request.sdk.BaseModel;

/**
 * The box's storage check changed (push "cluster/StorageCheckNotify"): the more tab of the screen
 * in front asks for it again.
 */
public class StorageCheckNotifyPush extends BaseModel {
    @Override
    public void send(String uid) {
        // Fragment lookups and calls must run on the UI thread; the uid is not used.
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppContext.getCurrentActivity();
                if (activity instanceof FragmentActivity) {
                    for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                        // A null fragment entry fails instanceof, so it is skipped.
                        if (fragment instanceof FragmentMore_new) {
                            ((FragmentMore_new) fragment).requestStorageCheckValue();
                        }
                    }
                }
            }
        });
    }
}

package com.nordenix.intergration.module;

import android.app.Activity;
import android.content.Intent;

import com.nordenix.intergration.module.manager.storage_control.activate.ActivateStorageBootActivity;

/**
 * Opens the screens that bind and manage the box.
 */
public class UIShowManager {

    public static void showActivateStorageBoot(Activity activity) {
        activity.startActivity(new Intent(activity, ActivateStorageBootActivity.class));
    }
}

package com.nordenix.intergration.module;

import android.app.Activity;
import android.content.Intent;

import com.nordenix.intergration.module.manager.login.Lenovo_WelcomeActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateStorageBootActivity;
import com.nordenix.newversion.MainActivity;

/**
 * Opens the screens that bind and manage the box.
 */
public class UIShowManager {

    /**
     * The main screen that runs (one of it, see the manifest), which takes up a file shared in.
     */
    public static void showMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * The app's start, for when it does not run yet.
     */
    public static void showLaunchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, Lenovo_WelcomeActivity.class));
    }

    public static void showActivateStorageBoot(Activity activity) {
        activity.startActivity(new Intent(activity, ActivateStorageBootActivity.class));
    }
}

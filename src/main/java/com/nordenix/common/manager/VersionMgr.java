package com.nordenix.common.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The app's version checks; the screen in front is attached to it, to show their prompts on.
 */
public class VersionMgr {
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}

package com.nordenix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context, the activity in front (tracked through the activity life-cycle
 * callbacks) and the main thread.
 */
public class AppContext {

    public enum AppState {
        AS_Run,
        AS_Exit
    }

    private static Application application;
    private static Activity currentActivity;

    static void init(Application app) {
        application = app;
        currentActivity = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static Context getContext() {
        return application;
    }

    /**
     * The activity last created or resumed and not yet destroyed, or null.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The activity in front, else the application: the context of work that runs with or without a
     * screen, such as reading the phone's media for the automatic backup.
     */
    public static Context getCurrentContext() {
        return currentActivity != null ? currentActivity : application;
    }

    /**
     * Runs the task now when called on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}

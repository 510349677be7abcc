package com.nordenix;

import android.app.Application;

import com.nordenix.newversion.core.CoreRegistry;

/**
 * The application (named in the manifest): sets up the app context first, then the cores' clean-up
 * on sign-out and box change.
 */
public class App extends Application {

    /**
     * AS_Run while MainActivity lives, AS_Exit after it is destroyed.
     */
    public static AppContext.AppState state;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        AppGlobals.initLogFlags(this);
        CoreRegistry.register();
    }
}

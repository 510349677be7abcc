package com.nordenix;

import android.app.Application;

/**
 * The application (named in the manifest): sets up the app context first.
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
    }
}

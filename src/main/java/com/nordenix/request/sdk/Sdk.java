package com.nordenix.request.sdk;

import com.nordenix.library.appmodule.AppModuleManager;

/**
 * The signed-in user's SDK API (the box's AppModuleManager), for code that has no core at hand.
 * The core that signs the user in sets it.
 */
public class Sdk {
    private static volatile AppModuleManager api;

    public static void setApi(AppModuleManager api) {
        Sdk.api = api;
    }

    public static AppModuleManager getApi() throws NotInitYHApiException {
        AppModuleManager current = api;
        if (current == null) {
            throw new NotInitYHApiException("the box's SDK is not ready: no user is signed in");
        }
        return current;
    }
}

package com.nordenix.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the screens that answer third-party apps.
 */
public class UIShowManager {

    /**
     * Asks the user to let the app appId on the device devId sign in with their account; id is the
     * request's, extras (may be null) go to the screen too.
     */
    public static void showThirdLoginActivity(Context context, String appId, String devId, String id, Bundle extras) {
        Intent intent = new Intent(context, AuthRequestActivity.class).putExtra("id", id).putExtra("app", appId).putExtra("device", devId);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}

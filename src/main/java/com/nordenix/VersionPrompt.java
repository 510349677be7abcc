package com.nordenix;

import com.nordenix.common.ui.CommonUiHelper;

/**
 * Tells the user that the server wants a newer version of the app (server code 90005).
 */
public class VersionPrompt {

    public static void show(String detailMsg) {
        CommonUiHelper.showAlertDialog(90005, "", detailMsg, false,
                AppContext.getContext().getString(R.string.all_makesure), null, null, null);
    }
}

/*
 * Reacts to this push only while the app is in its running state or its globals are ready. It then
 * shows an alert whose message is the relieveAuthorization string, with a single confirm button.
 * On confirm, it logs the user out through SdkManager, clears the session, and then opens a
 * welcome screen. In any other state the push is dropped.
 */
package com.nordenix.intergration.push;

import android.view.View;

import com.nordenix.App;
import com.nordenix.R;
import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.SessionManager;
import com.nordenix.common.ui.CommonUiHelper;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.login.Lenovo_WelcomeActivity;
import com.nordenix.intergration.module.manager.login.WelcomeActivity;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.request.sdk.BaseModel;

public class ReleaseDevNotifyPush extends BaseModel {
    @Override
    public void send(String id) {
        if (App.state == AppContext.AppState.AS_Run || AppGlobals.isReady ) {
            CommonUiHelper.showAlertDialog(90001, AppContext.getContext().getResources().getString(R.string.common_defaultResponseParser_relieveAuthorization), "", false, AppContext.getContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkManager.getInstance(AppContext.getContext()).userLogout("manager.nordenix", AppGlobals.appUid);
                    SessionManager.clearSession();
                    // In the running state the main screen is cleared and one of two welcome
                    // activities, picked by the edition flag, is shown; otherwise the welcome
                    // screen is shown by clearing the whole task.
                    if (App.state == AppContext.AppState.AS_Run) {
                        Class cls = AppGlobals.isLenovoEdition() ? Lenovo_WelcomeActivity.class : WelcomeActivity.class;
                        UIShowManager.showActivityAndClearMain(AppContext.getCurrentActivity(),cls);
                    } else {
                        UIShowManager.showWelcomeAndClearTask(AppContext.getCurrentActivity());
                    }
                }
            }, null, null);
        }
    }
}

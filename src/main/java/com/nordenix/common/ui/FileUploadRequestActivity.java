/*
 * Receives an incoming intent and forwards it into the app. onCreate logs the intent's data URI
 * and its resolved path, then stores the whole intent in ModuleMgr's intent holder. It opens the
 * main activity if the app is running, or the launch activity otherwise, and then finishes itself.
 * The other lifecycle methods only write log lines.
 */
package com.nordenix.common.ui;

import android.os.Bundle;

import com.nordenix.App;
import com.nordenix.AppContext;
import com.nordenix.BaseActivity;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.log.LogUtil;
import com.nordenix.util.filepick.FilePicker;

public class FileUploadRequestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("FileUploadRequestActivity onCreate" + getIntent().getData() + "  " + FilePicker.getPath(this, getIntent().getData()));
        // The intent is stored before either screen opens, so the screen that starts can read it
        // from the holder.
        ModuleMgr.getIntentHolder().setIntent(getIntent());
        if (App.state == AppContext.AppState.AS_Run) {
            UIShowManager.showMainActivity(this);
            finish();
        } else {
            UIShowManager.showLaunchActivity(this);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info("FileUploadRequestActivity onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.info("FileUploadRequestActivity onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("FileUploadRequestActivity onDestroy");
    }

    @Override
    protected void onPause() {
        LogUtil.info("FileUploadRequestActivity onDestroy");
        super.onPause();
    }
}

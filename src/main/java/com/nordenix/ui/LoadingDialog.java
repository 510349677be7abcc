package com.nordenix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.nordenix.AppContext;
import com.nordenix.R;

/**
 * The one loading dialog: a spinner with a text over a screen while work runs. show and dismiss
 * may be called from any thread; dismiss does nothing when nothing shows.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    /**
     * Shows the dialog over the given screen, or over the screen in front when the context is not
     * one; a dialog still showing is closed first.
     */
    public static void show(final Context context) {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close();
                Activity activity = context instanceof Activity ? (Activity) context : AppContext.getCurrentActivity();
                if (activity == null) {
                    return;
                }
                dialog = new ProgressDialog(activity);
                dialog.setMessage(activity.getString(R.string.all_refresh_footerLoading));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    public static void dismiss() {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    private static void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

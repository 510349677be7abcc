/*
 * Shows short toasts from any thread by running each step on the main thread, where the one shared
 * toast field is read and written.
 */
package com.nordenix;

import android.widget.Toast;

/**
 * One toast at a time; callable from any thread.
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(final String text) {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast first keeps a new text from waiting behind the old
                // one.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void cancel() {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        });
    }
}

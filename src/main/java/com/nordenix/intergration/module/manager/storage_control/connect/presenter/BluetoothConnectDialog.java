/*
 * Runs a blocking connect for a key on a ThreadPool thread while a progress dialog covers the
 * activity. The result goes back to the UI thread. There the dialog is dismissed, connectSuccess
 * records whether a connection came back, and the listener gets onSuccess with it or onError.
 */
package com.nordenix.intergration.module.manager.storage_control.connect.presenter;

import android.app.Activity;
import android.app.ProgressDialog;

import com.nordenix.R;
import com.nordenix.newversion.core.session.CoreSessionManager;
import com.nordenix.request.ThreadPool;

/**
 * Connects to the box of a key over Bluetooth while a progress dialog shows, and tells the
 * listener how it went.
 */
public class BluetoothConnectDialog {

    public interface ConnectListener {
        void onSuccess(CoreSessionManager.Connection connection);

        void onError();
    }

    private final Activity activity;
    private final ConnectListener listener;
    /**
     * Written on the UI thread after each attempt and by setConnectSuccess; volatile makes each
     * write visible to other threads.
     */
    private volatile boolean connectSuccess;

    public BluetoothConnectDialog(Activity activity, ConnectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startConnectBluetoothProgress(final String key, final boolean useBleScanner) {
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.activate_connectDevice_connecting));
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                CoreSessionManager.Connection connection;
                try {
                    connection = CoreSessionManager.getInstance().connect(key, useBleScanner);
                } catch (RuntimeException e) {
                    connection = null;
                }
                // An effectively final copy, because the inner Runnable cannot read the reassigned
                // local.
                final CoreSessionManager.Connection result = connection;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // A null result means failure, whether connect returned null or threw.
                        connectSuccess = result != null;
                        if (connectSuccess) {
                            listener.onSuccess(result);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        });
    }

    public void setConnectSuccess(boolean connectSuccess) {
        this.connectSuccess = connectSuccess;
    }
}

/*
 * Screen that takes the password for the Wi-Fi network passed in the intent and asks the shared
 * Wi-Fi helper to connect the device to it. wifiSetType picks either the Bluetooth or the network
 * connect path, and it also picks which setup screen the change button returns to. reqConnect
 * shows a progress dialog and starts the request. The listener registered in onCreate dismisses
 * that dialog and reports the result, so events are expected only after a request has been sent.
 * onDestroy clears the listener from the helper.
 */
package com.nordenix.newversion.more.boxmgr;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.panel.WifiInputPwdPanel;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.newversion.core.device.wifi.WifiConnectHelper;
import com.nordenix.ui.CommonAlertDialog;

public class ActivityWifiSetPsw extends BaseActivity {
    /**
     * BT selects the Bluetooth path; any other value, including null, takes the network path.
     */
    private WifiSetType wifiSetType;
    private WifiList.WifiData wifiData;
    /**
     * Created in reqConnect and dismissed only by the listener callbacks.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_mgr_activate_wifi_psw_activity);
        // The format string's placeholder is filled with the localized device name.
        initToolBar(String.format(getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_title), getResources().getString(R.string.all_deviceName)));

        // Both extras are read back by key and cast from Serializable, so the caller must put them
        // under these exact keys.
        wifiSetType = (WifiSetType) getIntent().getSerializableExtra("wifiSetType");
        wifiData = (WifiList.WifiData) getIntent().getSerializableExtra("wifiData");
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container);
        final WifiInputPwdPanel panel = new WifiInputPwdPanel(this, wifiData, new WifiInputPwdPanel.OnButtonClickListener() {
            @Override
            public void onConfirmClick(String wifiPsw) {
                reqConnect(wifiPsw);
            }

            @Override
            public void onChangeClick() {
                // Returns to the matching setup screen, the network one using the first storage id
                // of the cluster, and then finishes so Back does not come back to this password
                // screen.
                if (wifiSetType == WifiSetType.BT) {
                    UIShowManager.showWifiBtSet(ActivityWifiSetPsw.this, AppGlobals.clusterId);
                } else {
                    UIShowManager.showNetWifiSet(ActivityWifiSetPsw.this, AppGlobals.clusterId, AppGlobals.clusterInfo.getStorage_ids().get(0));
                }
                finish();
            }
        });
        panel.showChange(true);
        llContainer.addView(panel.getContentView());
        // Posting delays the focus request until the panel's view is attached and laid out.
        panel.getContentView().post(new Runnable() {
            @Override
            public void run() {
                panel.requestInputFocus();
            }
        });

        // The helper belongs to the version downloader rather than to this activity, and setting a
        // listener here is what routes its events to this screen.
        ModuleMgr.getVersionDownloader().wifiHelper.setListener(new WifiConnectHelper.Listener() {
            @Override
            public void onEvent(WifiConnectHelper.Event event, final String message) {
                // Each branch wraps its UI work in runOnUiThread, so dialogs are touched on the
                // main thread whichever thread reports the event. Events not listed in the switch
                // are ignored.
                switch (event) {
                    // All three failure events share one path: hide the progress dialog and show
                    // the helper's message. The OK button only closes the alert, which leaves the
                    // user on this screen to try again.
                    case WIFI_AUTH_FAIL:
                    case WIFI_CONNECT_FAIL:
                    case ERROR:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                new CommonAlertDialog(ActivityWifiSetPsw.this, message)
                                        .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        });
                        break;
                    case WIFI_CONNECT_SUCCESS:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ActivityWifiSetPsw.this, getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_result_succeed));
                                commonAlertDialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming success closes this screen and then calls
                                        // finishBefore.
                                        ActivityWifiSetPsw.this.finish();
                                        finishBefore();
                                    }
                                }).show();
                            }
                        });
                        break;
                }
            }
        });

    }

    private void reqConnect(String psw) {
        // The dialog stays up until a listener event dismisses it.
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_setting));
        // Both calls take the same arguments, which are the cluster id, the first storage id, and
        // the chosen network's SSID, BSSID and password.
        if (wifiSetType == WifiSetType.BT) {
            ModuleMgr.getVersionDownloader().wifiHelper.connectBt(AppGlobals.clusterId, AppGlobals.clusterInfo.getStorage_ids().get(0), wifiData.getSsid(), wifiData.getBssid(), psw);
        } else {
            ModuleMgr.getVersionDownloader().wifiHelper.connectNet(AppGlobals.clusterId, AppGlobals.clusterInfo.getStorage_ids().get(0), wifiData.getSsid(), wifiData.getBssid(), psw);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the shared helper would keep calling into a destroyed activity.
        ModuleMgr.getVersionDownloader().wifiHelper.clearListener();
    }
}

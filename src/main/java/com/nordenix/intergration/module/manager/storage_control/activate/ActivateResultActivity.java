/*
 * Shows the outcome of a box activation step in one text view. Without a "wifiData" extra it only
 * reports the accepted key's model, and adds the replaced serial number when "preSerialNumber" is
 * present. With that extra it needs an open connection from ModuleMgr. It registers a listener on
 * the version downloader's Wi-Fi helper that copies each event message into the text. It then
 * starts the join with the "clusterId" extra, the connection's address and the network stored in
 * the version notifier's Wi-Fi setting. onDestroy removes the listener.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.os.Bundle;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.manager.VersionNotifier;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.newversion.core.device.wifi.WifiConnectHelper;
import com.nordenix.newversion.core.session.CoreSessionManager;

/**
 * The next step of a box's activation: the key the server accepted for the box of "model" (in the
 * place of the box "preSerialNumber", if given); or, with "wifiData", the box connected over
 * Bluetooth joining the network of ModuleMgr's Wi-Fi setting.
 */
public class ActivateResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_box_activity);
        initToolBar(getResources().getString(R.string.activate_result_title));
        final TextView infoText = (TextView) findViewById(R.id.mgr_box_info);
        WifiList.WifiData wifiData = (WifiList.WifiData) getIntent().getSerializableExtra("wifiData");
        String preSerialNumber = getIntent().getStringExtra("preSerialNumber");
        if (wifiData == null) {
            String result = getResources().getString(R.string.activate_result_keyAccepted, getIntent().getStringExtra("model"));
            // Example: with preSerialNumber "X1" the text is the accepted message, a space, then
            // the replaces message naming X1.
            infoText.setText(preSerialNumber == null ? result : result + " " + getResources().getString(R.string.activate_result_replaces, preSerialNumber));
            return;
        }
        CoreSessionManager.Connection connection = ModuleMgr.getInstance().getConnection();
        // Without a connection there is no box to send the network to, so only the message is
        // shown and nothing starts.
        if (connection == null) {
            infoText.setText(R.string.activate_connectDevice_disconnect);
            return;
        }
        // The text names the SSID from wifiData, while connectBt below sends the values held in
        // wifiSetting.
        infoText.setText(getResources().getString(R.string.activate_result_joining, wifiData.getSsid()));
        // The listener is set before connectBt starts, and each message is posted to the UI thread
        // before it touches the view.
        ModuleMgr.getVersionDownloader().wifiHelper.setListener(new WifiConnectHelper.Listener() {
            @Override
            public void onEvent(WifiConnectHelper.Event event, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        infoText.setText(message);
                    }
                });
            }
        });
        VersionNotifier.WifiSetting wifiSetting = ModuleMgr.getVersionNotifier().wifiSetting;
        ModuleMgr.getVersionDownloader().wifiHelper.connectBt(getIntent().getStringExtra("clusterId"), connection.getAddress(),
                wifiSetting.getSsid(), wifiSetting.getBssid(), wifiSetting.getPassword());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener keeps later helper events from writing into this destroyed
        // activity's view.
        ModuleMgr.getVersionDownloader().wifiHelper.clearListener();
    }
}

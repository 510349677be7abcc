/*
 * Lists the Wi-Fi networks around the box in an ActivateWifiListPanel placed in the layout's
 * container. When the panel reports an item click, the tapped network and the set type read from
 * the intent go on to the password screen. The panel starts updating only after its listener is
 * set, and its tasks are stopped when the screen is destroyed.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.BaseView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.panel.ActivateWifiListPanel;

/**
 * The networks the box sees, to pick the one it joins; the extra "wifiSetType" says how it is told.
 */
public class WifiSetActivity extends BaseActivity {
    private ActivateWifiListPanel wifiListPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_mgr_activate_wifi_psw_activity);
        initToolBar(getResources().getString(R.string.more_deviceManage_setWIFI));
        // Read once and captured by the listener below; it is null when the extra is absent and is
        // passed on as it is.
        final WifiSetType wifiSetType = (WifiSetType) getIntent().getSerializableExtra("wifiSetType");
        wifiListPanel = new ActivateWifiListPanel(this);
        ((LinearLayout) findViewById(R.id.ll_container)).addView(wifiListPanel.getContentView());
        wifiListPanel.setOnPanelEventListener(new BaseView.OnEventListener() {
            @Override
            public void OnEvent(String event, Object data) {
                if ("onItemClick".equals(event)) {
                    UIShowManager.showWifiSetPsw(WifiSetActivity.this, wifiSetType, (WifiList.WifiData) data);
                }
            }
        });
        wifiListPanel.startUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startUpdate in onCreate; the panel's tasks are stopped after the activity's
        // own teardown.
        wifiListPanel.stopAllTask();
    }
}

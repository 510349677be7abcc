/*
 * Asks for the password of the network passed as "wifiData", using a WifiInputPwdPanel added to
 * the layout's container. Confirming sets RESULT_OK with the same network and the typed password,
 * then closes. Choosing another network closes without setting a result.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.storage_control.panel.WifiInputPwdPanel;

/**
 * The password of the network "wifiData" for a box being activated, handed back as the result
 * with the network.
 */
public class ActivateWifiPswActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_mgr_activate_wifi_psw_activity);
        // The title's format string takes the device name as its argument.
        initToolBar(String.format(getResources().getString(R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_title), getResources().getString(R.string.all_deviceName)));
        final WifiList.WifiData wifiData = (WifiList.WifiData) getIntent().getSerializableExtra("wifiData");
        WifiInputPwdPanel panel = new WifiInputPwdPanel(this, wifiData, new WifiInputPwdPanel.OnButtonClickListener() {
            @Override
            public void onConfirmClick(String wifiPsw) {
                // The caller reads "wifiData" and "password" from this result; by this point the
                // panel has already checked the length for a secured network.
                setResult(RESULT_OK, new Intent().putExtra("wifiData", wifiData).putExtra("password", wifiPsw));
                finish();
            }

            @Override
            public void onChangeClick() {
                // No setResult call here, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        ((LinearLayout) findViewById(R.id.ll_container)).addView(panel.getContentView());
    }
}

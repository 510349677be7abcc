/*
 * Lets the user pick a Wi-Fi network for a storage device being replaced. It shows a loading
 * animation, then starts the embedded ActivateWifiListPanel scan one second after creation. It
 * switches to the list once the panel reports onUpdateComplete. Tapping an open network applies it
 * at once with an empty password; a secured one opens a password screen whose RESULT_OK reply
 * comes back through onActivityResult. Both paths end in setWifiAndFinish, which stores the
 * choice, opens the next activation screen with the cluster id and serial number from the starting
 * intent, and stops the panel's tasks.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseView;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.panel.ActivateWifiListPanel;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.util.HandlerUtil;

import pl.droidsonroids.gif.GifImageView;

public class StorageDamageWifiSearchActivity extends BaseActivity {

    private String serNum;
    private ActivateWifiListPanel wifiListPanel;
    private CustomFrameLayout customFrameLayout;
    private TextView tv_title;
    private GifImageView gif_search_load;
    private String cluster_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activate_inner_wifi_activity);
        // Both extras are only forwarded to showStorageChangeActivate, and either is null if the
        // caller left it out.
        cluster_id = getIntent().getStringExtra("cluster_id");
        serNum = getIntent().getStringExtra("serNum");
        initToolBar(getResources().getString(R.string.more_deviceManage_setWIFI));
        initView();
        initSearch();
        // The scan starts one second later and calls wifiListPanel, so initView must already have
        // created the panel before this is posted.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                wifiListPanel.startUpdate();
            }
        }, 1000);
    }

    private void initView() {
        LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);
        tv_title = (TextView) findViewById(R.id.tv_title);
        gif_search_load = (GifImageView) findViewById(R.id.gif_search_load);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // The frame switches between these two children: ll_search while scanning, ll_container
        // once results are in.
        customFrameLayout.setList(new int[]{R.id.ll_search, R.id.ll_container});

        wifiListPanel = new ActivateWifiListPanel(this);
        ll_container.addView(wifiListPanel.getContentView());
        wifiListPanel.setOnPanelEventListener(new BaseView.OnEventListener() {
            @Override
            public void OnEvent(String event, Object data) {
                if ("onItemClick".equals(event)) {
                    // data is cast to WifiData without a check, so the panel must send that type
                    // with onItemClick.
                    if (((WifiList.WifiData) data).isSecurity()) {
                        UIShowManager.showActivateWifiPsw(StorageDamageWifiSearchActivity.this, (WifiList.WifiData) data);
                    } else {
                        setWifiAndFinish((WifiList.WifiData) data, "");
                    }
                } else if ("onUpdate".equals(event)) {

                } else if ("onUpdateComplete".equals(event)) {
                    initList();
                }
            }
        });
    }

    private void initSearch() {
        customFrameLayout.showView(R.id.ll_search);
        tv_title.setText(String.format(getResources().getString(R.string.activate_setWifi_title), getResources().getString(R.string.all_deviceName)));
        gif_search_load.setVisibility(View.VISIBLE);
    }

    private void initList() {
        customFrameLayout.showView(R.id.ll_container);
        tv_title.setText(String.format(getResources().getString(R.string.activate_setWifi_title), getResources().getString(R.string.all_deviceName)));
        gif_search_load.setVisibility(View.GONE);
    }

    private void setWifiAndFinish(WifiList.WifiData wifiData, String password) {
        // For open networks the password is the empty string passed from the click handler,
        // forwarded unchanged to setWifi.
        ModuleMgr.getVersionNotifier().wifiSetting.setWifi(wifiData.getSsid(), wifiData.getBssid(), password);
        UIShowManager.showStorageChangeActivate(this, cluster_id, serNum, wifiData);
        // Stops the scan before the next screen takes over; finish() also calls stopAllTask, so it
        // can run twice.
        wifiListPanel.stopAllTask();
    }

    @Override
    public void finish() {
        // Stops the panel's background work on every way out of the screen, including back
        // navigation.
        wifiListPanel.stopAllTask();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled password screen, leaves the user on the list with
        // nothing applied.
        if (resultCode == RESULT_OK) {

            WifiList.WifiData wifiData = (WifiList.WifiData) data.getSerializableExtra("wifiData");
            String password = data.getStringExtra("password");
            setWifiAndFinish(wifiData, password);

        }
    }
}

/*
 * Start screen for binding a box. It reuses the box layout, fills the info text with the device
 * name, and turns the action button into a visible scan button that opens the code scan screen.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.manager.storage_control.connect.ActivateStorageCodeScanActivity;

/**
 * The start of binding a box, shown while the user has none: it leads to scanning the box's code.
 */
public class ActivateStorageBootActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_box_activity);
        initToolBar(getResources().getString(R.string.activate_boot_title));
        ((TextView) findViewById(R.id.mgr_box_info)).setText(getResources().getString(R.string.activate_boot_info, getResources().getString(R.string.all_deviceName)));
        Button scanButton = (Button) findViewById(R.id.mgr_box_action);
        scanButton.setText(R.string.activate_boot_scan);
        scanButton.setVisibility(View.VISIBLE);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so going back from the scanner returns to it.
                startActivity(new Intent(ActivateStorageBootActivity.this, ActivateStorageCodeScanActivity.class));
            }
        });
    }
}

/*
 * Scans a storage device's barcode to activate it, or to swap it for the device with
 * preSerialNumber in clusterId when the isChangeStorage extra is true. It builds on the shared
 * code-scan activity: the camera is put in barcode mode, the viewfinder is restyled, and each
 * decoded string is handed to ActivateStorageCodeScanPresenter through getResult. The model extra,
 * which defaults to MODEL_M1, decides what the toolbar menu offers and whether the second
 * activation number label shows. A manual-entry row opens the matching key-input screen as an
 * alternative to scanning.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.common.zxing.camera.CameraManager;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.connect.presenter.AbstractStorageCodeScanPresenter;
import com.nordenix.intergration.module.manager.storage_control.connect.presenter.ActivateStorageCodeScanPresenter;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.MenuChooserDialog;
import com.google.zxing.BarcodeFormat;

public class ActivateStorageCodeScanActivity extends AbstractStorageCodeScanActivity {
    private boolean isChangeStorage;
    private String preSerialNumber;
    private String clusterId;
    private ActivateStorageCodeScanPresenter activateStorageCodeScanPresenter;
    private String model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate because the presenter built below takes them
        // in its constructor.
        isChangeStorage = getIntent().getBooleanExtra("isChangeStorage", false);
        preSerialNumber = getIntent().getStringExtra("preSerialNumber");
        clusterId = getIntent().getStringExtra("clusterId");
        model = getIntent().getStringExtra("model");
        // A caller that passes no model is treated as MODEL_M1, so every later model comparison
        // sees a non-null value.
        if (model == null) {
            model = ClusterInfo.DeviceModel.MODEL_M1.name;
        }
        // Built before super.onCreate, so getActivateCodeScanPresenter already returns it while
        // the base class runs its own creation.
        this.activateStorageCodeScanPresenter = new ActivateStorageCodeScanPresenter(ActivateStorageCodeScanActivity.this, ActivateStorageCodeScanActivity.this, this.isChangeStorage, this.preSerialNumber, this.clusterId);
        super.onCreate(savedInstanceState);
        this.getCameraManager().setMode(CameraManager.Mode.BarCode);
        this.getViewfinderView().setMaskColor(getResources().getColor(R.color.software_bg_color));
        this.getViewfinderView().setShowText(false);
        this.initToolBar(this.isChangeStorage ? getResources().getString(R.string.activate_scanCode_exchange_title) : getResources().getString(R.string
            .activate_scanCode_activate_title));
        initView();
        // Only MODEL_L1PRO keeps tv_activate_number_2 visible; INVISIBLE keeps the label's space
        // in the layout, unlike GONE.
        if (!ClusterInfo.DeviceModel.MODEL_L1PRO.name.equals(model)) {
            findViewById(R.id.tv_activate_number_2).setVisibility(View.INVISIBLE);
        }
        this.addMenu(this.getResources().getString(R.string.activate_scanCode_toprightButton), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {

                // Non-L1PRO models get a two-item chooser (mode help or online help); L1PRO goes
                // straight to online help.
                if (!ClusterInfo.DeviceModel.MODEL_L1PRO.name.equals(model)) {
                    MenuChooserDialog dialog = new MenuChooserDialog(ActivateStorageCodeScanActivity.this);
                    dialog.addItem(getResources().getString(R.string.activate_scanCode_changeMode));
                    dialog.addItem(getResources().getString(R.string.activate_scanCode_onlineHelp_button));
                    dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                        @Override
                        public void onSelectItem(MenuChooserDialog.MenuInfo item) {
                            // Choices are matched by comparing the item text with the same string
                            // resources used to add them, so the two labels must differ.
                            if (item.text.equals(getResources().getString(R.string.activate_scanCode_changeMode))) {
                                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ActivateStorageCodeScanActivity.this, null, R.layout
                                    .dialog_lan_activate_help);
                                commonAlertDialog.addButton(getResources().getString(R.string.all_Ihaveknowthat), null);
                                commonAlertDialog.show();
                            } else if (item.text.equals(getResources().getString(R.string.activate_scanCode_onlineHelp_button))) {
                                UIShowMore.showOnlineServiceActivity(ActivateStorageCodeScanActivity.this);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    UIShowMore.showOnlineServiceActivity(ActivateStorageCodeScanActivity.this);
                }

                // Returns false, reporting the click as not consumed, after the dialog or help
                // screen has already been shown.
                return false;
            }
        });
        // The presenter is bound last, after the camera, views and menu are set up.
        this.bindPresenter(this.activateStorageCodeScanPresenter);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_input_code_title)).setText(getResources().getString(R.string.activate_inputCode_button));
        ((TextView) findViewById(R.id.tv_scan_storage_message)).setText(String.format(getResources().getString(R.string
            .ActivateStorageCodeScanActivity_scan_storage), getResources().getString(R.string.all_deviceName)));
        findViewById(R.id.ll_input_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry follows the same mode as scanning, exchange or first activation,
                // and each screen gets clusterId, preSerialNumber and model.
                if (ActivateStorageCodeScanActivity.this.isChangeStorage) {
                    UIShowManager.showInputKeyChangeStorageActivity(ActivateStorageCodeScanActivity.this, clusterId, preSerialNumber, model);
                } else {
                    UIShowManager.showInputKeyActivateActivity(ActivateStorageCodeScanActivity.this, clusterId, preSerialNumber, model);
                }
            }
        });
        findViewById(R.id.tv_code_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showBarcodeInstructionActivity(ActivateStorageCodeScanActivity.this, model);
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_activate_storage_code_scan;
    }

    @Override
    public void getResult(final String cluster_id, final BarcodeFormat barcodeFormat) {
        // Despite its name, cluster_id holds the decoded barcode text; the format is ignored and
        // the presenter decides what the code means.
        this.activateStorageCodeScanPresenter.setCode(cluster_id);
    }

    @Override
    AbstractStorageCodeScanPresenter getActivateCodeScanPresenter() {
        return activateStorageCodeScanPresenter;
    }

}

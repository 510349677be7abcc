/*
 * Collects a device activation key, resolves it to a full key through ModuleMgr.requestStorageKey,
 * shows the user a masked copy to confirm, then checks it with requestCheckKey. Entry starts in
 * the short input view and moves to the long input view only when the server answers 95002. The
 * check result and the intent flags pick the next step: open the storage-change key screen, open
 * the activation result screen, or start a Bluetooth connection through BluetoothConnectDialog.
 * Each request shows LoadingDialog, and each callback dismisses it before doing anything else.
 * Most failure paths clear both input views so the user types the key again.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.log.LogUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.intergration.bean.manager.CheckKeyBean;
import com.nordenix.intergration.bean.manager.StorageKeyBean;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.storage_control.connect.presenter.BluetoothConnectDialog;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.library.bluetooth.BtUtil;
import com.nordenix.newversion.core.session.CoreSessionManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

/**
 * 输入激活码
 */

public class InputKeyActivity extends BaseActivity {
    /**
     * Long entry box, kept invisible until the short-code lookup returns 95002; a finished entry
     * goes to getKeyFromLongKey.
     */
    private CustomCodeInputView long_input_view;
    private CustomCodeInputView small_input_view;
    private TextView inputKeyTitleInfo;
    /**
     * Created only when connect runs for model "M1"; kept in a field so onResume can reset its
     * success flag, and null before that.
     */
    private BluetoothConnectDialog bluetoothConnectUtil;
    private String clusterId, serialNumber;
    /**
     * Read from the intent and checked in checkKey and connect; if both are true, isChangeWifi
     * wins because it is tested first.
     */
    private boolean isChangeWifi = false, isChangeStorage = false;
    /**
     * preSerialNumber is passed on to the storage-change screens; model comes from the intent and
     * differs from the server-supplied model parameter of connect.
     */
    private String preSerialNumber, model;//存储方式的SN


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lan_input_key_activity);
        // getStringExtra gives null for a missing extra, and the boolean extras default to false,
        // which selects the plain activation flow.
        clusterId = getIntent().getStringExtra("clusterId");
        serialNumber = getIntent().getStringExtra("serialNumber");
        isChangeWifi = getIntent().getBooleanExtra("isChangeWifi", false);
        isChangeStorage = getIntent().getBooleanExtra("isChangeStorage", false);
        preSerialNumber = getIntent().getStringExtra("preSerialNumber");
        model = getIntent().getStringExtra("model");
        initToolBar(this.getResources().getString(R.string.activate_inputCode_button));
        initConnectView();
    }

    /**
     * Sets the title and help link and wires both input views; only the short view is usable at
     * first.
     */
    private void initConnectView() {
        //入户创建激活码输入
        inputKeyTitleInfo = (TextView) findViewById(R.id.union_activity_title);
        inputKeyTitleInfo.setText(this.getResources().getString(R.string.input_key_title));
        ((TextView) findViewById(R.id.union_activity_info)).setText(String.format(this.getResources().getString(R.string.input_key_info), this.getResources().getString(R.string.all_deviceName)));
        initToInstructionText();

        long_input_view = (CustomCodeInputView) findViewById(R.id.long_input_view);
        long_input_view.setInputFinishListener(new CustomCodeInputView.OnInputFinishListener() {
            @Override
            public void onFinish(CustomCodeInputView customCodeInputView, String input) {
                getKeyFromLongKey(input);
            }

            @Override
            public void onClear(CustomCodeInputView customCodeInputView) {

            }
        });
        small_input_view = (CustomCodeInputView) findViewById(R.id.small_input_view);
        // The short view starts empty, set up with 4, and is the first entry the user sees.
        small_input_view.init("", 4);
        small_input_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the view moves focus to its inner edit field so the keyboard
                // targets the code boxes.
                small_input_view.requestEtFocus();
            }
        });
        small_input_view.setInputFinishListener(new CustomCodeInputView.OnInputFinishListener() {
            @Override
            public void onFinish(CustomCodeInputView customCodeInputView, String input) {
                getKeyFromSmallKey(input);
            }

            @Override
            public void onClear(CustomCodeInputView customCodeInputView) {

            }
        });
        // INVISIBLE rather than GONE keeps the long view's layout space; getKeyFromSmallKey later
        // makes it VISIBLE and hides the short view with GONE.
        long_input_view.setVisibility(View.INVISIBLE);
        long_input_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long_input_view.requestEtFocus();
            }
        });
    }

    /**
     * 返回内容为长公钥输入界面，长公钥展示形状
     */
    private String getKeyDisplayString(String mKey) {
        // Needs a key of at least 8 characters; the first eight show as two groups of four and the
        // rest are masked, e.g. "ABCD1234..." becomes "ABCD - 1234 - **** - **** - ****".
        return mKey.substring(0, 4) + " - " + mKey.substring(4, 8) + " - **** - **** - ****";//把公钥部分设为****
    }

    /**
     * 通过短码获取 key
     */
    private void getKeyFromSmallKey(final String key) {
        LoadingDialog.show(this);
        ModuleMgr.getInstance().requestStorageKey(key, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                LoadingDialog.dismiss();
                if (http.isOk()) {
                    StorageKeyBean baseBean = (StorageKeyBean) http.getBaseBean();
                    showConfirmKeyDialog(baseBean.getKey(), getKeyDisplayString(baseBean.getKey()));
                } else {
                    // 95001 means no key was found, so the code is cleared and explained; 95002
                    // switches to long entry; any other error offers a retry with the same short
                    // code or a cancel that clears it.
                    if (http.getException().getCode() == 95001) {
                        small_input_view.clear();
                        canNotFindKeyDialog(http.getException().getMsg());
                    } else if (http.getException().getCode() == 95002) {//改用长公钥输入
                        setKeyTitleInfo();
                        long_input_view.setVisibility(View.VISIBLE);
                        small_input_view.setVisibility(View.GONE);
                        // The long view is set up with the short code just typed and 8, and then
                        // takes focus so entry can continue at once.
                        long_input_view.init(key, 8);
                        long_input_view.requestEtFocus();
                    } else {
                        new CommonAlertDialog(InputKeyActivity.this, http.getException().getMsg())
                                .addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry calls this method again with the same code, which
                                        // shows the loading dialog and repeats the request.
                                        getKeyFromSmallKey(key);
                                    }
                                }).addButton(getResources().getString(R.string.all_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                small_input_view.clear();
                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * 长公钥校验
     */
    private void getKeyFromLongKey(final String key) {
        LoadingDialog.show(this);
        // Uses the same lookup endpoint as the short code, but there is no 95002 branch here, so
        // that code falls into the generic retry dialog.
        ModuleMgr.getInstance().requestStorageKey(key, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                // The loading dialog closes before any result dialog opens.
                LoadingDialog.dismiss();
                if (http.isOk()) {
                    StorageKeyBean baseBean = (StorageKeyBean) http.getBaseBean();
                    showConfirmKeyDialog(baseBean.getKey(), getKeyDisplayString(baseBean.getKey()));
                } else {
                    if (http.getException().getCode() == 95001) {
                        long_input_view.clear();
                        canNotFindKeyDialog(http.getException().getMsg());
                    } else {
                        // Retry resends the same long key; cancel only clears the long view.
                        new CommonAlertDialog(InputKeyActivity.this, http.getException().getMsg())
                                .addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getKeyFromLongKey(key);
                                    }
                                }).addButton(getResources().getString(R.string.all_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long_input_view.clear();
                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * 去说明文档
     */
    private void initToInstructionText() {
        final BaseActivity activity = this;
        findViewById(R.id.find_where_is_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help screen gets the model from the intent, because the server has not yet
                // reported one at this point.
                UIShowManager.showBarcodeInstructionActivity(activity, model);
            }
        });
    }

    /**
     * 展示激活码确认 Dialog
     */
    private void showConfirmKeyDialog(final String key, String displayKey) {
        // The dialog text shows only the masked form; confirming sends the full key to checkKey.
        new CommonAlertDialog(this, String.format(getResources().getString(R.string.activate_inputCode_confirmAlert_title), displayKey))
                .addButton(getResources().getString(R.string.activate_inputCode_confirmAlert_incorrect), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Focus goes to whichever view is visible, since after a 95002 switch the
                        // short view is GONE; both are then cleared either way.
                        if (small_input_view.getVisibility() == View.VISIBLE) {
                            small_input_view.requestEtFocus();
                        } else {
                            long_input_view.requestEtFocus();
                        }
                        small_input_view.clear();
                        long_input_view.clear();
                    }
                }).addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKey(key);
            }
        }).showDialog(this);
    }

    /**
     * 激活码找不到
     */
    private void canNotFindKeyDialog(String msg) {
        // Clears both views even though the caller has already cleared one, so dismissing the
        // dialog always leaves empty entry.
        new CommonAlertDialog(this, msg).addButton(getResources().getString(R.string.all_Ihaveknowthat), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long_input_view.clear();
                small_input_view.clear();
            }
        }).showDialog(this);
    }


    /**
     * 激活码鉴定
     */
    private void checkKey(final String key) {
        LoadingDialog.show(this);
        // The check response carries an err_code inside a successful HTTP result; only a failed
        // request reaches the else branch.
        ModuleMgr.getInstance().requestCheckKey(key, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                LoadingDialog.dismiss();
                if (http.isOk()) {
                    final CheckKeyBean bean = (CheckKeyBean) http.getBaseBean();
                    // Code 0 is an unused key: WiFi change connects to the device, storage change
                    // opens the storage key screen with the intent model, and otherwise the result
                    // screen gets the server model.
                    if (bean.getErr_code() == 0) {//激活码未被使用
                        if (isChangeWifi) {
                            connect(key, bean.getModel(), bean.getErr_msg());
                        } else if (isChangeStorage) {
                            //修改存储方式 --跳转到修改存储方式公钥
                            UIShowManager.showStorageChangeKeyActivate(InputKeyActivity.this, key, clusterId, preSerialNumber, model);
                        } else {
                            //非修改WiFi激活
                            UIShowManager.showKeyActivateResult(InputKeyActivity.this, key, bean.getModel());
                        }
                    } else if (bean.getErr_code() == 95003) {//激活码已激活
                        // A key that is already activated is accepted only in the WiFi-change
                        // flow; any other flow shows a plain error dialog that clears the inputs.
                        if (isChangeWifi) {//已经激活过的激活码仅可以用在修改 WiFi流程中
                            //WiFi设置 jump
                            connect(key, bean.getModel(), bean.getErr_msg());
                        } else {
                            showErrorDialog(bean.getErr_msg());//激活码不能重复使用
                        }
                    } else if (bean.getErr_code() == 95004 || bean.getErr_code() == 95005) {
                        // For 95004 and 95005 the code goes straight to connect with the server
                        // model and message, then clears both views whatever connect does.
                        connect(key, bean.getModel(), bean.getErr_msg());
                        small_input_view.clear();
                        long_input_view.clear();
                    }
                } else {
                    // A failed check request offers a retry that reruns checkKey with the same
                    // key.
                    showRetryErrorDialog(key, http.getException().getMsg());
                }
            }
        });
    }

    /**
     * 设备蓝牙连接
     *
     * @param key,流转下个界面用
     * @param model，设备型号
     * @param error_msg，错误信息
     */
    private void connect(final String key, String model, String error_msg) {
        // Only model "M1" connects over Bluetooth; any other model shows the server's message in a
        // retry dialog that calls checkKey again.
        if (model.equals("M1")) {//蓝牙连接
            bluetoothConnectUtil = new BluetoothConnectDialog(InputKeyActivity.this, new BluetoothConnectDialog.ConnectListener() {
                @Override
                public void onSuccess(CoreSessionManager.Connection s) {
                    ToastUtil.show(InputKeyActivity.this.getResources().getString(R.string.more_setWIFI_connect_succeed));
                    LogUtil.info("onSuccess");
                    if (isChangeWifi) {//修改 WiFi 下一步验证 WiFi 密码
                        // In the WiFi-change flow the phone's current WiFi connection is used to
                        // prefill the password screen.
                        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wm.getConnectionInfo();
                        // If WiFi is off or there is no connection info, the user goes to the
                        // Bluetooth WiFi setup screen for this cluster and skips the prefill.
                        if (!wm.isWifiEnabled() || info == null) {//当未打开 WiFi 时，直接修改 WiFi
                            UIShowManager.showWifiBtSet(InputKeyActivity.this, clusterId);
                        } else {
                            //跳转到 WiFi 密碼输入
                            WifiList.WifiData wifiData = new WifiList.WifiData();
                            wifiData.setSsid(info.getSSID());
                            wifiData.setBssid(info.getBSSID());
                            // calculateSignalLevel with 6 levels maps the RSSI into the range 0 to
                            // 5.
                            wifiData.setLevel(WifiManager.calculateSignalLevel(info.getRssi(), 6));
                            UIShowManager.showWifiSetPsw(InputKeyActivity.this, WifiSetType.BT, wifiData);
                        }
                    } else {
                        // For activation and storage change, the new connection is stored in
                        // ModuleMgr for the next screens; the cast picks the setter overload that
                        // takes ActivateDeviceBean, and null clears any earlier bean.
                        ModuleMgr.getInstance().setConnection(s);
                        ModuleMgr.getInstance().setActivateDeviceBean((ActivateDeviceBean) null);
                        if (!isChangeStorage) {
                            UIShowManager.showActivateWIFI(InputKeyActivity.this);
                        } else {
                            UIShowManager.showStorageChangeWIFI(InputKeyActivity.this, clusterId, preSerialNumber);
                        }
                    }
                }

                @Override
                public void onError() {
                    // On connection failure a toast is shown and both views are cleared so the key
                    // must be entered again.
                    ToastUtil.show(InputKeyActivity.this.getResources().getString(R.string.activate_connectDevice_disconnect));
                    long_input_view.clear();
                    small_input_view.clear();
                }
            });
            // Connects using the full key; the second argument tells the dialog whether this
            // device can use the BLE scanner.
            bluetoothConnectUtil.startConnectBluetoothProgress(key, BtUtil.canUseBleScanner(this));
        } else {
            showRetryErrorDialog(key, error_msg);
        }
    }

    /**
     * Error Dialog
     */
    private void showErrorDialog(String errorMsg) {
        new CommonAlertDialog(this, errorMsg).addButton(getResources().getString(R.string.all_Ihaveknowthat), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long_input_view.clear();
                small_input_view.clear();
            }
        }).showDialog(this);
    }

    /**
     * 可重试失败
     */
    private void showRetryErrorDialog(final String key, String error_msg) {
        // Cancel has no listener and leaves the inputs as they are; retry reruns checkKey, not the
        // key lookup.
        new CommonAlertDialog(this, error_msg).addButton(getResources().getString(R.string.all_cancel), null).addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKey(key);
            }
        }).show();
    }

    /**
     * 长公钥输入界面，界面提示设置
     */
    private void setKeyTitleInfo() {
        // Used only when switching to long entry; the info line is made INVISIBLE so the layout
        // does not shift.
        inputKeyTitleInfo.setText(R.string.activate_inputCode_supplement);
        findViewById(R.id.union_activity_info).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including back from later screens; it resets the
        // session manager and then clears the dialog's success flag so a later connect attempt
        // does not start already marked successful.
        CoreSessionManager.getInstance().reset();
        if (bluetoothConnectUtil != null) {
            bluetoothConnectUtil.setConnectSuccess(false);
        }
    }

}

package com.nordenix.intergration.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordenix.R;
import com.nordenix.common.ui.CommonUiHelper;
import com.nordenix.env.AppEnv;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateResultActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateStorageBootActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateWifiPswActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageDamageWifiSearchActivity;
import com.nordenix.intergration.module.manager.storage_control.connect.InputKeyActivity;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetActivity;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.newversion.more.boxmgr.ActivityWifiSetPsw;
import com.nordenix.intergration.module.manager.login.Lenovo_WelcomeActivity;
import com.nordenix.newversion.MainActivity;

/**
 * Opens the screens that bind and manage the box.
 */
public class UIShowManager {

    /**
     * The main screen that runs (one of it, see the manifest), which takes up a file shared in.
     */
    public static void showMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * The app's start, for when it does not run yet.
     */
    public static void showLaunchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, Lenovo_WelcomeActivity.class));
    }

    public static void showActivateStorageBoot(Activity activity) {
        activity.startActivity(new Intent(activity, ActivateStorageBootActivity.class));
    }

    /**
     * The networks the box sees, to tell it one over the Bluetooth link.
     */
    public static void showWifiBtSet(Context context, String clusterId) {
        context.startActivity(new Intent(context, WifiSetActivity.class).putExtra("wifiSetType", WifiSetType.BT));
    }

    /**
     * The networks the box sees, to tell it one over its network.
     */
    public static void showNetWifiSet(Context context, String clusterId, String storageId) {
        context.startActivity(new Intent(context, WifiSetActivity.class).putExtra("wifiSetType", WifiSetType.NET));
    }

    public static void showWifiSetPsw(Context context, WifiSetType wifiSetType, WifiList.WifiData wifiData) {
        context.startActivity(new Intent(context, ActivityWifiSetPsw.class).putExtra("wifiSetType", wifiSetType).putExtra("wifiData", wifiData));
    }

    public static void showInputKeyActivateActivity(Context context, String clusterId, String preSerialNumber, String model) {
        context.startActivity(new Intent(context, InputKeyActivity.class).putExtra("clusterId", clusterId)
                .putExtra("preSerialNumber", preSerialNumber).putExtra("model", model));
    }

    /** Types the key of the box that takes the place of the one with preSerialNumber. */
    public static void showInputKeyChangeStorageActivity(Context context, String clusterId, String preSerialNumber, String model) {
        context.startActivity(new Intent(context, InputKeyActivity.class).putExtra("clusterId", clusterId)
                .putExtra("preSerialNumber", preSerialNumber).putExtra("model", model).putExtra("isChangeStorage", true));
    }

    /** Where the model's activation code is: the vendor's page. */
    public static void showBarcodeInstructionActivity(Context context, String model) {
        CommonUiHelper.startCommonWeb(context, context.getResources().getString(R.string.activate_barcodeInstruction_title), AppEnv.webPath + "barcode?model=" + model);
    }

    /** The result of the key check of a box to activate. */
    public static void showKeyActivateResult(Context context, String key, String model) {
        context.startActivity(new Intent(context, ActivateResultActivity.class).putExtra("key", key).putExtra("model", model));
    }

    /** The result of the key check of a box that takes the place of the one with preSerialNumber. */
    public static void showStorageChangeKeyActivate(Context context, String key, String clusterId, String preSerialNumber, String model) {
        context.startActivity(new Intent(context, ActivateResultActivity.class).putExtra("key", key).putExtra("clusterId", clusterId)
                .putExtra("preSerialNumber", preSerialNumber).putExtra("model", model));
    }

    /** The network for the box being activated, connected over Bluetooth. */
    public static void showActivateWIFI(Context context) {
        context.startActivity(new Intent(context, StorageDamageWifiSearchActivity.class));
    }

    /** The network for the box that takes the place of the one with preSerialNumber. */
    public static void showStorageChangeWIFI(Context context, String clusterId, String preSerialNumber) {
        context.startActivity(new Intent(context, StorageDamageWifiSearchActivity.class).putExtra("cluster_id", clusterId).putExtra("serNum", preSerialNumber));
    }

    /** The password of the network, handed back as the result ("wifiData", "password"). */
    public static void showActivateWifiPsw(Activity activity, WifiList.WifiData wifiData) {
        activity.startActivityForResult(new Intent(activity, ActivateWifiPswActivity.class).putExtra("wifiData", wifiData), 0);
    }

    /** The box connected over Bluetooth joins the chosen network (ModuleMgr's Wi-Fi setting). */
    public static void showStorageChangeActivate(Context context, String clusterId, String serNum, WifiList.WifiData wifiData) {
        context.startActivity(new Intent(context, ActivateResultActivity.class).putExtra("clusterId", clusterId)
                .putExtra("preSerialNumber", serNum).putExtra("wifiData", wifiData));
    }
}

package com.nordenix.common.manager;

import com.nordenix.BaseManager;
import com.nordenix.intergration.event.ManagerRequest;
import com.nordenix.intergration.event.ShareRequest;
import com.nordenix.newversion.core.device.wifi.WifiConnectHelper;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.sdk.ResponseSdk;

/**
 * The box's management requests: its double backup (to the vendor's server), its storage check
 * (to the box), the helper that sets its Wi-Fi, and the signature that shares an album outside it.
 */
public class VersionDownloader extends BaseManager {
    public final WifiConnectHelper wifiHelper = new WifiConnectHelper();

    @Override
    public void init() {
    }

    /** Checks the disk as the double backup's disk. */
    public void queryBackupInfo(String backupId, String disk, IRequestHttpCallBack callBack) {
        sendHttp(ManagerRequest.BackupInfo, createParam("disk", disk), createParam("backup_id", backupId), callBack);
    }

    /** Switches the double backup on or off. */
    public void setBackupState(String backupId, boolean state, IRequestHttpCallBack callBack) {
        sendHttp(ManagerRequest.SetBackupState, createParam("state", state), createParam("backup_id", backupId), callBack);
    }

    public void queryBackupState(String backupId, IRequestHttpCallBack callBack) {
        sendHttp(ManagerRequest.BackupState, null, createParam("backup_id", backupId), callBack);
    }

    /** The box's storage check (a StorageCheckBean); waits for the box's answer. */
    public ResponseSdk queryStorageCheck() {
        return sendSdk(ManagerRequest.SDK_StorageCheck, null);
    }

    /** Signs the box's album for sharing (a GetShareSignBean). */
    public void getShareSign(String clusterId, String aid, IRequestHttpCallBack callBack) {
        sendHttp(ShareRequest.ShareSign, createParam("cluster_id", clusterId).add("aid", aid), null, callBack);
    }
}

/*
 * Builds backup requests for one storage cluster and sends them through the inherited sendHttp,
 * returning the ResponseHttp unchecked. Each call puts the cluster id in its own parameter map,
 * passed as the third argument. The second argument carries the file ids or the list type, and the
 * state query passes null there.
 */
package com.nordenix.newversion.core;

import com.nordenix.BaseManager;
import com.nordenix.intergration.event.StorageEventType;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.param.RequestParamMap;

import java.util.List;

/**
 * 自动备份请求
 */
public class BackupRequest extends BaseManager {

    public BackupRequest() {

    }

    @Override
    public void init() {

    }

    //备份文件
    public ResponseHttp backupFilesToStorage(String clusterId, List<String> fids) {
        RequestParamMap requestParamMap = createParam("cluster_id", clusterId);
        return sendHttp(StorageEventType.BackupToStorage, createParam("fids", (Object) fids), requestParamMap);
    }

    //取消备份
    public ResponseHttp cancelBackupToStorage(String clusterId, List<String> fids) {
        RequestParamMap requestParamMap = createParam("cluster_id", clusterId);
        return sendHttp(StorageEventType.CancelBackupToStorage, createParam("fids", (Object) fids), requestParamMap);
    }

    /**
     * Only the cluster id is sent; the second argument is null because this query takes no other
     * parameters.
     */
    public ResponseHttp getBackupState(String clusterId) {
        RequestParamMap requestParamMap = createParam("cluster_id", clusterId);
        return sendHttp(StorageEventType.BackupState, null, requestParamMap);
    }

    public ResponseHttp listBackupFiles(String clusterId,int type) {
        RequestParamMap requestParamMap = createParam("cluster_id", clusterId);
        return sendHttp(StorageEventType.ListBackupFile, createParam("type",type), requestParamMap);
    }

}

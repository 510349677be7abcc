package com.nordenix.common.manager;

import com.nordenix.BaseManager;
import com.nordenix.intergration.event.ShareRequest;
import com.nordenix.request.http.IRequestHttpCallBack;

/**
 * Requests to the vendor's server for the box: the signature that shares an album outside it.
 */
public class VersionDownloader extends BaseManager {

    @Override
    public void init() {
    }

    /**
     * Signs the box's album for sharing (a GetShareSignBean).
     */
    public void getShareSign(String clusterId, String aid, IRequestHttpCallBack callBack) {
        sendHttp(ShareRequest.ShareSign, createParam("cluster_id", clusterId).add("aid", aid), null, callBack);
    }
}

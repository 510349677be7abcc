package com.nordenix.newversion.core;

import com.nordenix.BaseManager;
import com.nordenix.intergration.bean.share.ShareDynamicReqBean;
import com.nordenix.intergration.bean.share.ShareNewDynamicCountBean;
import com.nordenix.intergration.bean.share.SharePhotoInfoReqBean;
import com.nordenix.intergration.event.ShareRequest;
import com.nordenix.request.sdk.ResponseSdk;

/**
 * Asks the box about the share dynamics: how many are new, a page of them, and the photos of one.
 * Each call waits for the box's answer and throws its error.
 */
public class ShareService extends BaseManager {
    @Override
    public void init() {

    }

    public int getNewDynamicCount() throws Exception {
        return ((ShareNewDynamicCountBean) answer(sendSdk(ShareRequest.SDK_ShareNewDynamicCount, null))).getCount();
    }

    /**
     * "start" is the paging cursor ("" for the first page), "ps" the page size.
     */
    public ShareDynamicReqBean reqShareDynamic(String start, int count) throws Exception {
        return (ShareDynamicReqBean) answer(sendSdk(ShareRequest.SDK_ShareDynamic, createParam("start", start).add("ps", count)));
    }

    public SharePhotoInfoReqBean reqSharePhotoInfo(long id, String start, int count) throws Exception {
        return (SharePhotoInfoReqBean) answer(sendSdk(ShareRequest.SDK_SharePhotos, createParam("id", id).add("start", start).add("ps", count)));
    }

    private static Object answer(ResponseSdk sdk) throws Exception {
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        return sdk.getBaseBean();
    }
}

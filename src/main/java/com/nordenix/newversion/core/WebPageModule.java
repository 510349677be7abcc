package com.nordenix.newversion.core;

import com.nordenix.BaseManager;
import com.nordenix.intergration.event.ShareRequest;
import com.nordenix.request.sdk.IRequestSdkCallBack;

import java.util.List;

/**
 * Has the box save web pages: it fetches each link into the user's space.
 */
public class WebPageModule extends BaseManager {
    @Override
    public void init() {

    }

    /**
     * Sends the request and waits for the box's answer, which goes to the callback.
     */
    public void saveWebPages(List<String> urls, IRequestSdkCallBack callBack) {
        callBack.callBack(sendSdk(ShareRequest.SDK_DownloadYHWeb, createParam("urls", (Object) urls)));
    }
}

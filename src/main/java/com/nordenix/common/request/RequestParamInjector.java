/*
 * Runs before each request and adds identity values taken from AppGlobals. Every request gets uid
 * and cid in its extended data. HTTP requests also get cookies for app, device, user, session,
 * language and channel. SDK requests get a cache key built from the device id, uid and cluster id
 * instead of cookies.
 */
package com.nordenix.common.request;

import android.text.TextUtils;

import com.nordenix.AppGlobals;
import com.nordenix.common.area.AreaCodeHelper;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.request.sdk.RequestSdkData;

public class RequestParamInjector implements IRequestBeforeController {

    @Override
    public void controller(BaseRequestData sender) {
        RequestParamMap extendData = sender.getExtendData();
        extendData.add("uid", AppGlobals.appUid);
        extendData.add("cid", AppGlobals.clusterId);

        if (sender instanceof RequestHttpData) {
            RequestHttpData data = (RequestHttpData) sender;
            RequestParamMap cookies = data.getCookies();
            cookies.add("appid", "YOUR_APP_ID");
            cookies.add("devid", AppGlobals.deviceId);
            cookies.add("appuid", AppGlobals.appUid);
            cookies.add("sid", AppGlobals.sessionId);
            cookies.add("lang", AreaCodeHelper.getLocaleTag().toLowerCase());
            String channelName = AppGlobals.getChannelName().toLowerCase();
            // The channel cookie is added only when the lower-cased channel name is non-empty.
            if (!TextUtils.isEmpty(channelName))
                cookies.add("channel", channelName);
        } else if (sender instanceof RequestSdkData) {
            // Example: device d1, uid 7 and cluster c2 give the key d1_7_c2.
            sender.setExtendCacheKey(AppGlobals.deviceId + "_" + AppGlobals.appUid + "_" + AppGlobals.clusterId);
        }
    }

}

package com.nordenix.common.manager;

import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.BaseManager;
import com.nordenix.SessionManager;
import com.nordenix.intergration.event.ManagerRequest;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

/**
 * The signed-in user's account tasks: signing out, and buying space for the box (the goods, the
 * orders and their payment).
 */
public class VersionTaskMgr extends BaseManager {
    private volatile boolean enabled;

    @Override
    public void init() {
    }

    /** Turns the account tasks on while the main screen runs. */
    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    /** Signs the user out: ends their session on the box's SDK and forgets the session. */
    public void logout() {
        SdkManager.getInstance(AppContext.getContext()).userLogout("manager.nordenix", AppGlobals.appUid);
        SessionManager.clearSession();
    }

    public void fetchGoodsList(IRequestHttpCallBack callBack) {
        sendHttp(ManagerRequest.GoodsList, null, null, callBack);
    }

    /** An order of the goods to pay through the channel (1 WeChat Pay, 2 Alipay); waits for it. */
    public ResponseHttp createOrder(int goodsId, int channel) {
        return sendHttp(ManagerRequest.CreateOrder, createParam("goods_id", goodsId).add("channel", channel), createParam("cluster_id", AppGlobals.clusterId));
    }

    /** An order of the super upgrade of the box's space; waits for it. */
    public ResponseHttp createSuperOrder(int channel) {
        return sendHttp(ManagerRequest.CreateOrder, createParam("channel", channel), createParam("cluster_id", AppGlobals.clusterId));
    }

    public void queryPayStatus(String orderId, IRequestHttpCallBack callBack) {
        sendHttp(ManagerRequest.PayStatus, createParam("order_id", orderId), null, callBack);
    }
}

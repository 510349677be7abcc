/*
 * Wraps the purchase steps as Observables: fetching goods, creating orders for each payment type,
 * starting a WeChat or Alipay payment, and querying the payment status. The steps share
 * payOrderMap. One of the two order-request methods must run first, because the start methods read
 * the order result stored there for their payment type. Order creation is synchronous and runs on
 * the subscribing thread. The goods and status queries report through request callbacks.
 */
package com.nordenix.newversion.more.boxmgr.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.GoodsBean;
import com.nordenix.intergration.bean.manager.GoodsListBean;
import com.nordenix.newversion.more.boxmgr.presenter.UpgradeContentPresenter;
import com.nordenix.newversion.more.boxmgr.widget.pay.AliPayUtil;
import com.nordenix.newversion.more.boxmgr.widget.pay.WeChatPayUtil;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeContentModel implements UpgradeContentPresenter.IUpgradeContentModel {
    /**
     * Maps each payment type to the raw result text of its latest successful order creation. A
     * failed creation leaves any earlier entry for that type in place.
     */
    private HashMap<PayType, String> payOrderMap = new HashMap<>();

    @Override
    public Observable<List<GoodsBean>> getGoodsList() {
        return Observable.create(new Observable.OnSubscribe<List<GoodsBean>>() {
            @Override
            public void call(final Subscriber<? super List<GoodsBean>> emitter) {
                ModuleMgr.getVersionTaskMgr().fetchGoodsList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        // An ok response's body is cast to GoodsListBean and its list is emitted.
                        // On failure, the raw result text becomes the exception message.
                        if (responseHttp.isOk()) {
                            GoodsListBean goodsListBean = (GoodsListBean) responseHttp.getBaseBean();
                            emitter.onNext(goodsListBean.getGoodsBeanList());
                        } else {
                            emitter.onError(new Exception(responseHttp.result));
                        }

                    }
                });
            }
        });
    }

    @Override
    public Observable<List<PayType>> requestPayValue(final int orderId) {
        return Observable.create(new Observable.OnSubscribe<List<PayType>>() {
            @Override
            public void call(Subscriber<? super List<PayType>> emitter) {
                // Creates the order twice, with type 1 stored as WE_CHAT and type 2 as ALI. Each
                // success appends its type in that order. For example, if only type 2 succeeds the
                // result is [ALI]. If both fail, an empty list is emitted rather than an error.
                List<PayType> payTypes = new ArrayList<>();
                ResponseHttp responseHttp = ModuleMgr.getVersionTaskMgr().createOrder(orderId, 1);
                if (responseHttp.isOk()) {
                    payOrderMap.put(PayType.WE_CHAT, responseHttp.getResult());
                    payTypes.add(PayType.WE_CHAT);
                }
                responseHttp = ModuleMgr.getVersionTaskMgr().createOrder(orderId, 2);
                if (responseHttp.isOk()) {
                    payOrderMap.put(PayType.ALI, responseHttp.getResult());
                    payTypes.add(PayType.ALI);
                }
                emitter.onNext(payTypes);
            }
        });
    }

    @Override
    public Observable<List<PayType>> requestSuperPayValue() {
        return Observable.create(new Observable.OnSubscribe<List<PayType>>() {
            @Override
            public void call(Subscriber<? super List<PayType>> emitter) {
                List<PayType> payTypes = new ArrayList<>();
                // Same two-step pattern as requestPayValue, but for the super order, which takes
                // no order id.
                ResponseHttp responseHttp = ModuleMgr.getVersionTaskMgr().createSuperOrder(1);
                if (responseHttp.isOk()) {
                    payOrderMap.put(PayType.WE_CHAT, responseHttp.getResult());
                    payTypes.add(PayType.WE_CHAT);
                }
                responseHttp = ModuleMgr.getVersionTaskMgr().createSuperOrder(2);
                if (responseHttp.isOk()) {
                    payOrderMap.put(PayType.ALI, responseHttp.getResult());
                    payTypes.add(PayType.ALI);
                }
                emitter.onNext(payTypes);
            }
        });
    }

    @Override
    public Observable<String> startWeChatPay(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> emitter) {
                // An empty trade number counts as failure and becomes an error with the localized
                // purchase-failed message. Any other value is emitted.
                String weChatPayTradeNo = WeChatPayUtil.weChatPay(context, payOrderMap.get(PayType.WE_CHAT));
                if (weChatPayTradeNo.isEmpty()) {
                    emitter.onError(new Exception(context.getResources().getString(R.string.buySpace_result_failed)));
                } else {
                    emitter.onNext(weChatPayTradeNo);
                }
            }
        });
    }

    @Override
    public Observable<String> startALiPay(final Activity activity, final Handler handler) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> emitter) {
                // Whatever aLiPay returns is emitted without a check. The handler is passed
                // straight through to it.
                emitter.onNext(AliPayUtil.aLiPay(activity, payOrderMap.get(PayType.ALI), handler));
            }
        });
    }

    @Override
    public Observable<Integer> requestPayResult(final String orderId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> emitter) {
                ModuleMgr.getVersionTaskMgr().queryPayStatus(orderId, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()) {
                            // A non-ok response becomes an exception with no message. An ok
                            // response emits the status parsed by getPayStatus.
                            emitter.onNext(Integer.valueOf(getPayStatus(responseHttp)));
                        } else {
                            emitter.onError(new Exception());
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads pay_status from the result JSON. optInt yields 0 when the key is missing or its value
     * is not numeric, so -1 appears only when the result cannot be parsed as a JSON object. For
     * example, {"pay_status":2} gives 2, {} gives 0, and "abc" gives -1.
     */
    private int getPayStatus(ResponseHttp responseHttp) {
        int payStatus = -1;
        try {
            JSONObject jsonObject = new JSONObject(responseHttp.getResult());
            payStatus = jsonObject.optInt("pay_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payStatus;
    }
}

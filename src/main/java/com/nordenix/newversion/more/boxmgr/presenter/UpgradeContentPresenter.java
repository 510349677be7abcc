/*
 * Drives buying space. init loads the goods and shows them. buy fetches the pay channels offered
 * for one goods item and lets the view show them. pay starts the chosen channel's payment, then
 * uses the trade number it emits to query the pay status, and shows whether that status means
 * paid. Every request runs on the RxJava io scheduler, and its result or error is delivered to the
 * view on the main thread through the shared showError handler.
 */
package com.nordenix.newversion.more.boxmgr.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.manager.GoodsBean;
import com.nordenix.newversion.more.boxmgr.model.UpgradeContentModel;

import java.util.List;

/**
 * Buys space for the box: lists the goods, orders the one chosen for each pay channel, pays the
 * order through the channel chosen and asks the server whether it was paid.
 */
public class UpgradeContentPresenter extends BasePresenter {

    public interface IUpgradeContentModel {
        /**
         * The two pay channels that pay can start.
         */
        enum PayType {
            WE_CHAT, ALI
        }

        Observable<List<GoodsBean>> getGoodsList();

        /**
         * Takes the id of the goods item being bought and returns the channels offered for it.
         */
        Observable<List<PayType>> requestPayValue(int orderId);

        Observable<List<PayType>> requestSuperPayValue();

        Observable<String> startWeChatPay(Context context);

        /**
         * Alipay takes an Activity and a Handler, whereas WeChat pay takes only a Context.
         */
        Observable<String> startALiPay(Activity activity, Handler handler);

        /**
         * Takes the trade number emitted by a payment and returns that payment's numeric pay
         * status.
         */
        Observable<Integer> requestPayResult(String orderId);
    }

    public interface IUpgradeContentView {
        void showGoods(List<GoodsBean> goodsBeanList);

        void showPayTypes(List<IUpgradeContentModel.PayType> payTypes);

        void showPayResult(boolean paid);

        void showError(String message);
    }

    /** The pay status of a paid order. */
    private static final int PAID = 1;

    private final IUpgradeContentView upgradeContentView;
    /**
     * Each presenter owns its own UpgradeContentModel instance.
     */
    private final IUpgradeContentModel upgradeContentModel = new UpgradeContentModel();

    public UpgradeContentPresenter(BaseActivity context, IUpgradeContentView upgradeContentView) {
        super(context);
        this.upgradeContentView = upgradeContentView;
    }

    @Override
    public void init() {
        // The goods list is fetched on an io thread and shown on the main thread.
        upgradeContentModel.getGoodsList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GoodsBean>>() {
                    @Override
                    public void call(List<GoodsBean> goodsBeanList) {
                        upgradeContentView.showGoods(goodsBeanList);
                    }
                }, showError());
    }

    public void buy(GoodsBean goodsBean) {
        // buy does not start a payment. It only fetches the channels offered for the goods id and
        // shows them; pay is called later with the channel chosen.
        upgradeContentModel.requestPayValue(goodsBean.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IUpgradeContentModel.PayType>>() {
                    @Override
                    public void call(List<IUpgradeContentModel.PayType> payTypes) {
                        upgradeContentView.showPayTypes(payTypes);
                    }
                }, showError());
    }

    public void pay(IUpgradeContentModel.PayType payType) {
        // WE_CHAT starts WeChat pay. Any other value, which with this enum can only be ALI, starts
        // Alipay with a Handler on the main looper, so anything posted to that handler runs on the
        // main thread.
        Observable<String> payment = payType == IUpgradeContentModel.PayType.WE_CHAT ? upgradeContentModel.startWeChatPay(getContext())
                : upgradeContentModel.startALiPay(getContext(), new Handler(Looper.getMainLooper()));
        // subscribeOn puts the payment on an io thread. flatMap then feeds each trade number it
        // emits into requestPayResult, so the status query starts only after the payment has
        // emitted.
        payment.subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(String tradeNo) {
                return upgradeContentModel.requestPayResult(tradeNo);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer payStatus) {
                // Only the PAID status counts as paid. For example, status 1 shows paid, and any
                // other status shows not paid.
                upgradeContentView.showPayResult(payStatus == PAID);
            }
        }, showError());
    }

    /**
     * Builds a fresh error handler for each request; a failure at any step of a chain ends up here
     * as its message text.
     */
    private Action1<Throwable> showError() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                upgradeContentView.showError(throwable.getMessage());
            }
        };
    }
}

/*
 * Lists goods for buying space and walks a purchase through the presenter. A tap calls buy, and
 * the presenter answers with showPayTypes. The chosen pay type goes to pay, and the outcome comes
 * back through showPayResult or showError. goods mirrors the adapter, so a tap's position picks
 * its GoodsBean. The presenter is kept in a field because the pay-type dialog callback needs it
 * after onCreate.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.GoodsBean;
import com.nordenix.newversion.more.boxmgr.presenter.UpgradeContentPresenter;
import com.nordenix.ui.MenuChooserDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Space to buy for the box: the goods; a tap orders one, then a pay channel is chosen and the
 * payment's result shows.
 */
public class ActivitySuperDisk extends BaseActivity implements UpgradeContentPresenter.IUpgradeContentView {
    private final List<GoodsBean> goods = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView infoText;
    private UpgradeContentPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_box_activity);
        initToolBar(getResources().getString(R.string.buySpace_title));
        infoText = (TextView) findViewById(R.id.mgr_box_info);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.mgr_box_list);
        listView.setAdapter(adapter);
        presenter = new UpgradeContentPresenter(this, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.buy(goods.get(position));
            }
        });
        bindPresenter(presenter);
        presenter.init();
    }

    @Override
    public void showGoods(List<GoodsBean> goodsBeanList) {
        goods.clear();
        goods.addAll(goodsBeanList);
        adapter.clear();
        for (GoodsBean goodsBean : goodsBeanList) {
            // The price is divided by 100.0 before formatting, so a price of 1999 is passed to the
            // format string as 19.99.
            adapter.add(getResources().getString(R.string.buySpace_goods, goodsBean.getName(), goodsBean.getPrice() / 100.0));
        }
        infoText.setText(goodsBeanList.isEmpty() ? R.string.buySpace_noGoods : R.string.buySpace_choose);
    }

    @Override
    public void showPayTypes(final List<UpgradeContentPresenter.IUpgradeContentModel.PayType> payTypes) {
        // When there is no pay type to offer, this calls showError with no message, which shows
        // the failed text.
        if (payTypes.isEmpty()) {
            showError(null);
            return;
        }
        // A new dialog is built for each showPayTypes call, with its rows in the order of
        // payTypes.
        MenuChooserDialog dialog = new MenuChooserDialog(this);
        dialog.setTitle(getResources().getString(R.string.buySpace_payType_title));
        for (UpgradeContentPresenter.IUpgradeContentModel.PayType payType : payTypes) {
            dialog.addItem(getPayTypeName(payType));
        }
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onSelectItem(MenuChooserDialog.MenuInfo item) {
                // The dialog returns only the chosen text, so the pay type is found again by
                // comparing labels. Every type whose label matches gets pay called.
                for (UpgradeContentPresenter.IUpgradeContentModel.PayType payType : payTypes) {
                    if (getPayTypeName(payType).equals(item.text)) {
                        presenter.pay(payType);
                    }
                }
            }
        });
        dialog.show();
    }

    private String getPayTypeName(UpgradeContentPresenter.IUpgradeContentModel.PayType payType) {
        // WE_CHAT gets its own label, and any other pay type gets the second label.
        return getResources().getString(payType == UpgradeContentPresenter.IUpgradeContentModel.PayType.WE_CHAT ? R.string.buySpace_payType_weChat : R.string.buySpace_payType_ali);
    }

    @Override
    public void showPayResult(boolean paid) {
        // Replaces the info line. The goods list stays in place, so another item can still be
        // tapped.
        infoText.setText(paid ? R.string.buySpace_result_succeed : R.string.buySpace_result_failed);
    }

    /** A failed payment or request; without a message it reads as the payment failing. */
    @Override
    public void showError(String message) {
        infoText.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.buySpace_result_failed) : message);
    }
}

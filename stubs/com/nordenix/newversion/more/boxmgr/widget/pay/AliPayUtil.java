// Stands in for paying through Alipay (README, "Stand-ins"), a payment service that can't be had:
// the payment is asked for the order and nobody pays it (unpaid).
package com.nordenix.newversion.more.boxmgr.widget.pay;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayUtil {

    /** The trade number the payment was asked for (the order's id, "" without an order). */
    public static String aLiPay(Activity activity, String order, Handler handler) {
        try {
            return order == null ? "" : new JSONObject(order).optString("order_id");
        } catch (JSONException e) {
            return "";
        }
    }
}

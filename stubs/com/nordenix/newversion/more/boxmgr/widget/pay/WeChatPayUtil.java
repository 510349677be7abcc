// Stands in for paying through WeChat Pay (README, "Stand-ins"), a payment service that can't be
// had: the order goes nowhere and nobody pays it, so no trade number comes back (unpaid).
package com.nordenix.newversion.more.boxmgr.widget.pay;

import android.content.Context;

public class WeChatPayUtil {

    /** The trade number of the paid order: "" as it stays unpaid. */
    public static String weChatPay(Context context, String order) {
        return "";
    }
}

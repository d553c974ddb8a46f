package com.coocaa.ccapi;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Skyworth (Coocaa) pay center API (billing, not rebuilt): purchase takes no
 * money; a bad order answers an error status (-1), any other one unpaid (1).
 */
public class CcApi {
    public interface PurchaseCallBack {
        void pBack(int resultstatus, String tradeid, String uslever, String resultmsg, double balance,
                   String purchWay, String order_Adress);
    }

    public CcApi(Context context) {
    }

    public void purchase(OrderData order, PurchaseCallBack callBack) {
        if (order.amount <= 0 || TextUtils.isEmpty(order.tradeId)) {
            callBack.pBack(-1, order.tradeId, "", "订单参数错误", 0, "", "");
        } else {
            callBack.pBack(1, order.tradeId, "", "未支付", 0, "", "");
        }
    }
}

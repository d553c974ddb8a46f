/*
 * Runs an Alipay SDK payment through an AliPayUtil built from the order's pay info and turns its
 * success or failure into the shared callback. The helper is kept in a field so the anonymous
 * callback can release it after reporting. Either outcome calls destory and clears the field, and
 * each processOrder call replaces any earlier helper.
 */
package com.calvilio.pay.ali;

import android.app.Activity;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;

public class AliSDKPay implements IPay {
    private AliPayUtil mAliPayUtil;

    public AliSDKPay() {
    }

    public void processOrder(final Activity activity, final Order pOrder, final CalviLioCallback<ChargeResult> pCallback) {
        this.mAliPayUtil = new AliPayUtil(activity, new AliPayUtil.PayCallBack() {
            public void onSuccess() {
                ChargeResult result = new ChargeResult();
                result.userID = pOrder.userID;
                result.gameID = pOrder.gameID;
                result.orderID = pOrder.orderID;
                result.payType = pOrder.payType;
                result.amount = pOrder.amount;
                // The result copies user, game, order, pay type and amount from the order, and
                // onSuccess is given the result's JSON.
                pCallback.onSuccess(result.toJson(), result);
                AliSDKPay.this.mAliPayUtil.destory();
                AliSDKPay.this.mAliPayUtil = null;
            }

            public void onFail(String msg) {
                pCallback.onFail(0, msg);
                AliSDKPay.this.mAliPayUtil.destory();
                AliSDKPay.this.mAliPayUtil = null;
            }
        }, pOrder.getPayInfo());
        if(this.mAliPayUtil != null) {
            this.mAliPayUtil.pay(activity);
        }

    }

    public void onOrderCreate(Activity activity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        this.processOrder(activity, pOrder, pCallback);
    }
}

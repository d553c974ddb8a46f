/*
 * Hands a WeChat QR payment to an activity inside this same app and starts it for a result with
 * Const.REQUEST_QR. The new intent carries the current activity's extras plus the order's pay URL,
 * its id and the WeChat QR type. A null order, or no activity that handles the action, is reported
 * through the callback with code -1.
 */
package com.calvilio.pay.weixin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;
import com.calvilio.pay.misc.Const;

/**
 * 微信二维码支付
 */
public class WeiXinQRPay implements IPay {

    public static final String TAG = "WeiXinPay";

    public WeiXinQRPay() {
    }

    @Override
    public void processOrder(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        if (pOrder == null) {
            pCallback.onFail(-1, "订单信息为空，无法创建微信扫码支付");
            return;
        }
        try {
            Intent intent = new Intent();
            // The old extras are copied first, so the QR keys put below replace any extras that
            // share their names.
            intent.putExtras(pActivity.getIntent());
            intent.putExtra("QRtext", pOrder.payURL);
            intent.putExtra("QRid", pOrder.orderID);
            intent.putExtra("QRtype", Const.QR_TYPE_WX);
            intent.setAction("com.calvilio.pay.action.tvqr");
            // Limiting the intent to this app's package means that if no activity here handles the
            // action, ActivityNotFoundException goes to the catch.
            intent.setPackage(pActivity.getApplicationContext().getPackageName());
            pActivity.startActivityForResult(intent, Const.REQUEST_QR);
        } catch (ActivityNotFoundException activityException) {
            pCallback.onFail(-1, "支付服务未安装");
        }
    }

    @Override
    public void onOrderCreate(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        processOrder(pActivity, pOrder, pCallback);
    }
}

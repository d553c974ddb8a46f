/*
 * Hands an order's payment URL and order ID to a QR-display activity inside this same app, through
 * an implicit action limited to this package. The callback is called only when the order is null
 * or no activity handles the action, and onOrderCreate just forwards to processOrder. After a
 * successful launch the outcome has to come back through the activity result for Const.REQUEST_QR.
 */
package com.calvilio.pay.ali;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;
import com.calvilio.pay.misc.Const;

public class AliQRPay implements IPay {
    public void processOrder(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        if (pOrder == null) {
            pCallback.onFail(-1, "订单信息为空，无法创建支付宝扫码支付");
            return;
        }

        try {
            Intent intent = new Intent();
            // The caller activity's extras are copied first, so the three QR extras set afterwards
            // override any extras with the same names.
            intent.putExtras(pActivity.getIntent());
            intent.putExtra("QRtext", pOrder.payURL);
            intent.putExtra("QRid", pOrder.orderID);
            intent.putExtra("QRtype", Const.QR_TYPE_ALI);
            intent.setAction("com.calvilio.pay.action.tvqr");
            intent.setPackage(pActivity.getApplicationContext().getPackageName());
            pActivity.startActivityForResult(intent, Const.REQUEST_QR);
        } catch (ActivityNotFoundException anfe) {
            pCallback.onFail(-1, "支付服务未安装");
        }
    }

    public void onOrderCreate(Activity activity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        this.processOrder(activity, pOrder, pCallback);
    }
}

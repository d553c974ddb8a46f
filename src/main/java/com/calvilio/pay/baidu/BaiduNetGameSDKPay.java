/*
 * Rejects every payment request: processOrder and onOrderCreate both fail the callback at once
 * with code -1 and a not-supported message, without using the activity or the order.
 */
package com.calvilio.pay.baidu;

import android.app.Activity;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;

public class BaiduNetGameSDKPay implements IPay {

    @Override
    public void processOrder(Activity context, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        pCallback.onFail(-1, "暂不支持");

    }

    @Override
    public void onOrderCreate(Activity context, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        pCallback.onFail(-1, "暂不支持");
    }


}

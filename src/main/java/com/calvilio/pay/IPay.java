/*
 * Contract for a payment channel. Both methods take the Activity and order and report a
 * ChargeResult through the callback.
 */
package com.calvilio.pay;

import android.app.Activity;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;

public interface IPay {

        void processOrder(Activity activity, Order pOrder, CalviLioCallback<ChargeResult> pCallback);

        void onOrderCreate(Activity activity,Order pOrder,CalviLioCallback<ChargeResult> pCallback);
}

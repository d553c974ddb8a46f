/*
 * Hands an order to TianyiPayAcitivity as JSON under the "Order" extra and starts it for result
 * with request code 7, so the outcome reaches the calling activity's onActivityResult rather than
 * pCallback.
 */
package com.calvilio.pay.tianyi;

import android.app.Activity;
import android.content.Intent;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;
import com.calvilio.pay.ui.TianyiPayAcitivity;

public class YiSDKPay implements IPay{
	public YiSDKPay() {
	}
	
	public void processOrder(Activity activity,Order order,CalviLioCallback<ChargeResult> pCallback){
		Intent intent = new Intent();
		intent.setClass(activity, TianyiPayAcitivity.class);
		intent.putExtra("Order", order.toJson());
		activity.startActivityForResult(intent, 7);
	}

	@Override
	public void onOrderCreate(Activity activity, Order pOrder,
			CalviLioCallback<ChargeResult> pCallback) {
		processOrder(activity, pOrder, pCallback);
	}
}

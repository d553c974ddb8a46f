/*
 * Starts the DangBei SDK's payment activity with the order's prices formatted as yuan strings,
 * plus its name, description, order ID and custom parameter as extras. The callback is never
 * called here; the result arrives later through the activity result for
 * ActivityPayRequestCode.DANGBEI_CODE. onOrderCreate only forwards to processOrder.
 */
package com.calvilio.pay.dangbei;

import android.app.Activity;
import android.content.Intent;

import cn.elreza.ko.log.Logger;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;
import com.calvilio.pay.misc.ActivityPayRequestCode;

import java.util.Locale;

public class DangBeiPay implements IPay {
	
	private static final Logger LOG = Logger.getLogger(DangBeiPay.class);
	
	@Override
	public void processOrder(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
		Intent intent = new Intent();
		//价格需要带两位小数
		String amount = String.format(Locale.US,"%.2f",pOrder.amount / 100f);
		// Both amounts are cents divided by 100 and formatted with Locale.US to two decimals, so
		// 1990 becomes "19.90" with a dot whatever the device locale.
		String realAmount = String.format(Locale.US,"%.2f",pOrder.realAmount / 100f);
		LOG.d("order.realAmount:" + pOrder.realAmount + " realAmount:" + realAmount);
	    intent.setClass(pActivity, DangBeiPayActivity.class);
	    intent.putExtra("PID", String.valueOf(amount));  // 商品ID
	    intent.putExtra("Pname",pOrder.extInfo_1); // 商品名称
	    intent.putExtra("Pprice",String.valueOf(realAmount)); // 商品价格，单位（元）
	    intent.putExtra("Pdesc",pOrder.extInfo_2); // 商品描述
	    intent.putExtra("order",pOrder.getOrderID()); // 订单号
	    intent.putExtra("extra",pOrder.extInfo_3); // 游戏方自定义参数
	    pActivity.startActivityForResult(intent, ActivityPayRequestCode.DANGBEI_CODE);
	}

	@Override
	public void onOrderCreate(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
		processOrder(pActivity, pOrder, pCallback);
	}
}

/*
 * Carrier billing through the CtePay SDK: onOrderCreate hands the order to processOrder, which
 * checks the channel id, initialises a new CtePay with keys taken from the order's ext fields,
 * logs the request with the secret masked and starts the payment. The SDK later calls back with a
 * result code, which becomes onSuccess with a ChargeResult copied from the order, or onFail.
 */
package com.calvilio.pay.tianyi;

import android.app.Activity;
import android.text.TextUtils;

import com.bunoui.CteManager.CtePay;
import com.bunoui.callback.CtePayCallBack;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;

import java.util.Calendar;
import java.util.TimeZone;

import org.android.util.common.LOG;

public class TianYiZonePay implements IPay{
	private CtePay mCtePay;
	
	/**
	 * Returns seconds rather than milliseconds, after subtracting the calendar's zone and daylight
	 * offsets from its time.
	 */
	public long getUTCTime() {
		// 1、取得本地时间：
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC+08:00"));
		// 2、取得时间偏移量：
		final int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		// 3、取得夏令时差：
		final int dstOffset = cal.get(Calendar.DST_OFFSET);
		// 4、从本地时间里扣除这些差量，即可以取得UTC时间：
		cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		return cal.getTimeInMillis() / 1000;
	}

	/**
	 * Each of the thirty passes overwrites n, so the result is the last draw, an int from 0 to 998
	 * because the cast truncates.
	 */
	public int getRandomNumber() {
		int n = 0;
		for (int i = 0; i < 30; i++) {
			n = (int) (Math.random() * 999);
		}
		return n;
	}

	public void processOrder(final Activity activity,final Order pOrder,final CalviLioCallback<ChargeResult> pCallback) {
		final CtePayCallBack mCtePayCallBack = new CtePayCallBack() {
			@Override
			public void execute(int result, String resultMessage) {
				// Only code 0 counts as success; every other code goes to onFail with the SDK
				// message appended.
				if (result == 0) {
					ChargeResult chargeResult=new ChargeResult();
					chargeResult.userID=pOrder.userID;
					chargeResult.gameID=pOrder.gameID;
					chargeResult.orderID=pOrder.orderID;
					chargeResult.payType=pOrder.payType;
					chargeResult.amount=pOrder.amount;
					pCallback.onSuccess("短信发送成功", chargeResult);
				} else {
					pCallback.onFail(0,"计费失败:" + resultMessage);
				}
			}
		};

		mCtePay = new CtePay(activity, mCtePayCallBack);
		// The channel id must be a non-empty string of digits; otherwise the order fails before
		// init or pay is called.
		if (TextUtils.isEmpty(pOrder.payURL) || !TextUtils.isDigitsOnly(pOrder.payURL)) {
			pCallback.onFail(0,String.format("环境配置(%s)不合法", pOrder.payURL));
			return;
		}
		String apSecret = pOrder.extInfo_4;
		String appid = pOrder.extInfo_3;
		String chargeId = pOrder.payInfo;
		String channelId = pOrder.payURL;
		String exData = pOrder.orderID;
		String appName = String.valueOf(activity.getApplication().getApplicationInfo()
				.loadLabel(activity.getPackageManager()));

		String chargeName = pOrder.extInfo_2;
		String csPhoneNum = pOrder.extInfo_1;
		// 分转元
		String price = String.valueOf(pOrder.amount/100.0f);
		
		// init must run before pay on the same CtePay; the price passed to pay is the amount
		// divided by 100, so 150 becomes "1.5".
		mCtePay.init(apSecret, appid, channelId, appName, csPhoneNum);
		StringBuffer sb = new StringBuffer();
		sb.append("TIANYIZONE@[");
		sb.append("apSecret:").append("***");
		sb.append("appid:").append(pOrder.extInfo_3);
		sb.append("channelId:").append(pOrder.payURL);
		sb.append("chargeId_ci:").append(pOrder.payInfo);
		sb.append("price:").append(price);
		LOG.d(sb.toString());
		
		mCtePay.pay(chargeId, pOrder.orderID, price, 0, exData, chargeName);

	}

	@Override
	public void onOrderCreate(Activity activity, Order pOrder,
			CalviLioCallback<ChargeResult> pCallback) {
		processOrder(activity, pOrder, pCallback);
	}
}

/*
 * Runs one store-SDK payment per order: onCreate reads the Order from the intent, onResume starts
 * CTEStoreSDKActivity with the order's keys and price, and onActivityResult turns the SDK's
 * resultCode into extras for the caller before finishing. The caller always receives RESULT_OK;
 * success or failure is carried in the RESULT_CODE and ChargeOrderResult extras.
 */
package com.calvilio.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import cn.elreza.ko.log.Logger;

import com.estore.ui.CTEStoreSDKActivity;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.pay.misc.Const;
import com.calvilio.pay.util.IntentUtil;

public class TianyiPayAcitivity extends Activity{
	private static final Logger LOG = Logger.getLogger(TianyiPayAcitivity.class);
	/**
	 * Messages for known SDK result codes; codes 3 and 4 share the same text.
	 */
	private static final SparseArray<String> sError = new SparseArray<String>();
	static {
		sError.put(0, "短信发送成功");
		sError.put(2, "短信发送失败");
		sError.put(3, "用户主动取消");
		sError.put(4, "用户主动取消");
		sError.put(1, "短信发送超时");
	}
	private Order mOrder;
	/**
	 * Static, so it is shared by every instance; it stops onResume from launching the SDK a second
	 * time while a payment is pending.
	 */
	public static boolean isPay=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mOrder=IntentUtil.getOrderFromIntent(getIntent());
		LOG.dd("oncreate order.orderID %s",mOrder == null ? null : mOrder.orderID);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		processPay();
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared first so that a later order can start a new payment.
		isPay=false;
		int payResultCode = data.getExtras().getInt("resultCode"); // 获取到返回值
		LOG.dd("Tianyi payResultCode : %d",payResultCode);
		Intent intent = new Intent();
		if (payResultCode == 0) {
			ChargeResult result=new ChargeResult();
			result.userID=mOrder.userID;
			result.gameID=mOrder.gameID;
			result.orderID=mOrder.orderID;
			result.payType=mOrder.payType;
			result.amount=mOrder.amount;
			intent.putExtra("ChargeResult",result.toJson());
			intent.putExtra("ChargeOrderResult", "支付成功");
			intent.putExtra("RESULT_CODE", Const.RESULT_CODE_SUCCESS);
		} else {
			intent.putExtra("ChargeOrderResult", getResultMessage(payResultCode));
			intent.putExtra("RESULT_CODE", Const.RESULT_CODE_FAIL);
		}
		this.setResult(RESULT_OK, intent);
		finish();
	}
	
	private void processPay() {
		LOG.ee("processPay()");
		// Without an order nothing is launched and the activity stays open.
		if (mOrder == null || isPay) {
			return;
		}
		isPay=true;
		Intent intent = new Intent();
		intent.setClass(this,CTEStoreSDKActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("apsecret", mOrder.extInfo_1);
		bundle.putString("appcode", mOrder.payInfo);
		bundle.putString("channelId", mOrder.payURL);
		bundle.putBoolean("ScreenHorizontal", false); // true横屏，false竖屏
		bundle.putString("chargeName", mOrder.extInfo_2);
		bundle.putInt("priceType", 0);
		// Price in yuan from the amount, so 150 gives "1.5".
		bundle.putString("price", String.valueOf(mOrder.amount/100.0f));
		bundle.putString("requestId", mOrder.orderID);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Unknown codes fall back to the init-failure text, and the code is always appended, so 5
	 * yields 初始化失败(5).
	 */
	public String getResultMessage(int pResultCode) {
		String msg = sError.get(pResultCode);
		if (msg == null) {
			msg = "初始化失败";
		}
		return new StringBuilder(msg).append("(").append(pResultCode).append(")").toString();
	}
}

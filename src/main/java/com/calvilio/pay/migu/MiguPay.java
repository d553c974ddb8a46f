/*
 * Runs a charge through the HomeSDK. processOrder initializes the shared HomeSDK held by
 * MiguSDKUtils and calls initGameBilling. It then registers a MiguSDKCallback bound to this order
 * and callback, and calls pay with a PaymentInfo built from the order. The SDK reports back
 * through onPayResult, which switches to the UI thread and maps the result code onto onSuccess or
 * onFail.
 */
package com.calvilio.pay.migu;

import android.app.Activity;

import cn.elreza.ko.log.Logger;

import com.cmgame.homesdk.GameInfo;
import com.cmgame.homesdk.PayResultInfo;
import com.cmgame.homesdk.PaymentInfo;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;

import java.lang.ref.WeakReference;

public class MiguPay implements IPay {
	static final Logger LOG = Logger.getLogger(MiguPay.class);

	/**
	 * 0x2711 is 10001 in decimal.
	 */
	private static final int HIVEVIEW_REQUEST_CODE = 0x2711;

	private static final String USER_ACCONUT = "userAccount";
	private static final String LOGIN_STATE = "loginState";
	private static final String ID = "id";

	// 充值状态计时时间
	public static final int CHARGING_DURATION = -1;

	// 支付现金成功返回
	public static final int REQUEST_PAY_CASH_CODE = 6;

	@Override
	public void processOrder(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
		// 支付前需调用initGameBilling(Activity activity)函数
		GameInfo info = new GameInfo();
		info.setGameCtrlId(CHARGING_DURATION);
		// This init must run before any getHomeSDK() call, which returns null until then. The
		// plain adapter passed here ignores every event; pay results are handled by the callback
		// registered below.
		MiguSDKUtils.initMiguSDKUtils(info, new MiguSDKAdapter(), pActivity);
		MiguSDKUtils.getHomeSDK().initGameBilling(pActivity);

		MiguSDKUtils.getHomeSDK().registerSDKCallback(new MiguSDKCallback(pActivity, pOrder, pCallback));

		// 此处用来存放计费参数信息
		String tempId = pOrder.extInfo_3;
		String useSms = "0";// 默认不使用短信计费

		PaymentInfo paymentInfo = new PaymentInfo();
		// The same payInfo value is sent as both billing index and property id.
		paymentInfo.setBillingIndex(pOrder.payInfo);// 计费编号
		paymentInfo.setCpparam(tempId);// 版本信息或其他CP参数
		paymentInfo.setIsRepeated(true);// true：已扣费成功用户可以重复计费;false:
										// 已扣费成功用户不可以重复扣费
		paymentInfo.setPropertyId(pOrder.payInfo);// 计费编号
		paymentInfo.setUseSms(useSms);// 0:不使用短信计费 ；1:使用短信计费
		MiguSDKUtils.getHomeSDK().pay(paymentInfo, pActivity);
		LOG.d("migu pay");
	}

	@Override
	public void onOrderCreate(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
		// Delegating means every order re-initializes the SDK and registers a fresh callback.
		processOrder(pActivity, pOrder, pCallback);
	}

	/**
	 * Holds the Activity weakly so the SDK's reference to this callback does not keep it alive. If
	 * the Activity is gone when the result arrives, nothing is reported to mCalviLioCallback.
	 */
	static class MiguSDKCallback extends MiguSDKAdapter {
		private WeakReference<Activity> ref;
		Order mOrder;
		CalviLioCallback<ChargeResult> mCalviLioCallback;

		public MiguSDKCallback(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCalviLioCallback) {
			ref = new WeakReference<>(pActivity);
			mOrder = pOrder;
			mCalviLioCallback = pCalviLioCallback;
		}

		@Override
		public void onPayResult(final PayResultInfo payResultInfo) {
			if (ref.get() != null) {
				Activity act = ref.get();
				// The result mapping and the CalviLioCallback calls run on the Activity's UI
				// thread.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Result 0 is success. Result 2 is a cancel reported as onFail(-1, ...).
						// Result 1 and any other code become onFail(222, ...).
						switch (payResultInfo.getPayResult()) {
						case 0: // 成功
							LOG.d("pay result success");
							ChargeResult lChargeResult = new ChargeResult();
							lChargeResult.userID = mOrder.userID;
							lChargeResult.gameID = mOrder.gameID;
							lChargeResult.orderID = mOrder.orderID;
							lChargeResult.payType = mOrder.payType;
							lChargeResult.amount = mOrder.amount;
							// The success result copies only the order's ids, pay type and amount,
							// and is passed both as JSON and as the object.
							mCalviLioCallback.onSuccess(lChargeResult.toJson(), lChargeResult);
							break;
						case 1: // 失败
							LOG.d("pay result failed");
							mCalviLioCallback.onFail(222, "支付失败");
							break;
						case 2: // 取消
							LOG.d("pay result cancel");
							mCalviLioCallback.onFail(-1, "用户取消充值");
							break;
						default:
							mCalviLioCallback.onFail(222, "支付失败");
							break;
						}
					}
				});
			}
		}
	}

}

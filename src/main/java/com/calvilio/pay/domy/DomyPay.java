/*
 * Handles payment and login for the HiveView box platform. processOrder launches the cash-pay
 * activity by implicit action, passing the order's amount, names, partner ID, callback info and
 * token. A successful launch never calls the callback, and when no activity handles the action
 * only a toast is shown, so the callback stays uncalled in that case too. The static login method
 * asks the user-authority content provider for the login state. It then either opens the
 * platform's login screen or, when the user is already logged in, fetches the account and user ID
 * and logs them.
 */
package com.calvilio.pay.domy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.elreza.ko.log.Logger;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;

import java.util.Locale;

public class DomyPay implements IPay {
	private static final Logger LOG = Logger.getLogger(DomyPay.class);

	private static final String USER_ACCONUT = "userAccount";
	private static final String ID = "id";
	private static final int HIVEVIEW_REQUEST_CODE = 10001;
	public static final int CHARGING_DURATION = -1;
	public static final int REQUEST_PAY_CASH_CODE = 6;
	private static final String LOGIN_STATE = "loginState";

	@Override
	public void processOrder(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
		try {
			// cashAmt needs the "xx.xx" form: realAmount divided by 100 to two decimals, e.g. 500
			// gives "5.00", with a dot whatever the device locale.
			String amount = String.format(Locale.US,"%.2f",pOrder.realAmount / 100f);
			Log.e("DomyPay","amount:" + amount);
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setAction("com.hiveview.pay.cashpay");
			intent.putExtra("cashAmt", amount);// 消费金额，格式xx.xx
			intent.putExtra("productName", pOrder.extInfo_1);// 计费商品名名称
			intent.putExtra("chargingName", pOrder.extInfo_2);// 计费步骤名称
			intent.putExtra("chargingDuration", CHARGING_DURATION);// 计费时长
			intent.putExtra("partnerId",pOrder.extInfo_4);// 合作方Id
			intent.putExtra("appendAttr", pOrder.callbackInfo);// 附加属性
			intent.putExtra("token", pOrder.extInfo_3);// 交易令牌
			intent.putExtra("packageName", pActivity.getPackageName());// 此应用的包名
			LOG.dd("pActivity:%s",pActivity.getClass());
			// Request code 6 marks this payment in the activity's onActivityResult and is separate
			// from HIVEVIEW_REQUEST_CODE 10001, which login uses.
			pActivity.startActivityForResult(intent, REQUEST_PAY_CASH_CODE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(pActivity, "请在大麦电视盒子上完成支付!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onOrderCreate(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
		processOrder(pActivity, pOrder, pCallback);
	}

	public static void login(final Activity pContext) {
		ContentResolver resolver = pContext.getContentResolver();

		Uri mUri = Uri.parse("content://HiveViewCloudUserAuthorities/TABLE_USER_INFO");

		// 查询登录状态
		Bundle mLoginStateBudle = resolver.call(mUri, "METHOD_CHECK_LOGIN", null, null);

		// This stays null when the provider returns no bundle, and the check below treats that the
		// same as an empty state or one other than "login".
		String mLoginState = null;

		if (mLoginStateBudle != null) {

			mLoginState = mLoginStateBudle.getString(LOGIN_STATE);
		}

		if (TextUtils.isEmpty(mLoginState) || !mLoginState.equals("login")) {
			// 未登录则打开登录页面
			Intent intent = new Intent();
			intent.setAction("com.hiveview.cloudscreen.user.HOME");
			intent.putExtra("fromOtherApk", pContext.getPackageName());
			pContext.startActivityForResult(intent, HIVEVIEW_REQUEST_CODE);
		} else {
			// This branch is reached only when the state is exactly "login". The account and ID
			// come from a second provider call and are only logged, not returned.
			Bundle mUserInfoBundle = resolver.call(mUri, "METHOD_GET_USERINFO", null, null);
			String mUserAccount = mUserInfoBundle.getString(USER_ACCONUT);
			String mUserId = mUserInfoBundle.getString(ID);
			LOG.dd("mUserAccount:%s, UserId:%s ", mUserAccount,mUserId);
		}
	}
}

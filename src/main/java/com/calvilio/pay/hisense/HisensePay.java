/*
 * Starts a payment in the external TV payment app com.hisense.hitv.payment. processOrder first
 * checks that this package is on the device. If it is, processOrder fills an explicit intent with
 * fields taken from the Order and launches it for a result. If it is not, it opens the app's store
 * page instead. The payment outcome comes back to the calling Activity's onActivityResult under
 * ActivityPayRequestCode.HISENSE_CODE. checkPackageInfo and getApplicationName are PackageManager
 * helpers used along the way.
 */
package com.calvilio.pay.hisense;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;
import com.calvilio.pay.misc.ActivityPayRequestCode;

public class HisensePay implements IPay {
	private static final String TAG = HisensePay.class.getSimpleName();

	@Override
	public void processOrder(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
		// Only this installed check picks the branch; the catch below handles an installed package
		// that still has no activity for the QC action.
		if (checkPackageInfo(pActivity, "com.hisense.hitv.payment")) {
			String platformId = ""; // 由于各个平台提供的平台ID不同，此处没有添加
			String appName = getApplicationName(pActivity);
			String packageName = pActivity.getApplicationContext().getPackageName();
			Intent intent = new Intent();
			// 此处添加支付的Action
			intent.setAction("com.hisense.hitv.payment.QC");
			// setPackage makes the intent explicit, so only that package can receive it even if
			// another app declares the same action.
			intent.setPackage("com.hisense.hitv.payment");
			// 此处为平台提供的ID信息
			intent.putExtra("platformId", platformId);
			// 此处添加应用名称
			intent.putExtra("appName", appName);
			// 此处添加包名
			intent.putExtra("packageName", packageName);
			// 支付的MD5 key
			intent.putExtra("paymentMD5Key", pOrder.extInfo_4);
			// 设置交易号
			intent.putExtra("tradeNum", pOrder.payInfo);
			// 设置商品信息-价格
			intent.putExtra("goodsPrice", String.valueOf(pOrder.amount / 100f));
			// 设置商品信息-商品名称
			intent.putExtra("goodsName", pOrder.extInfo_2);
			// 用户登录账号(支付宝账号)
			intent.putExtra("alipayUserAmount", pOrder.extInfo_3);
			// 设置异步通知地址
			intent.putExtra("notifyUrl", pOrder.callbackInfo);
			try {
				pActivity.startActivityForResult(intent, ActivityPayRequestCode.HISENSE_CODE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Intent it = new Intent("android.intent.action.VIEW");
				// Unlike the not-installed branch, this store link carries isAutoDownload=1.
				it.setData(Uri.parse("himarket://details?id=com.hisense.hitv.payment&isAutoDownload=1"));
				pActivity.startActivity(it);
			}
		} else {
			try {
				Intent it = new Intent("android.intent.action.VIEW");
				it.setData(Uri.parse("himarket://details?id=com.hisense.hitv.payment"));
				pActivity.startActivity(it);
			} catch (Exception e) {
				Toast.makeText(pActivity, "本应用为海信版本,请在hisense设备上完成支付!", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onOrderCreate(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
		processOrder(pActivity, pOrder, pCallback);
	}

	// 检测目标程序是否安装
	public static boolean checkPackageInfo(Context pContext, String packName) {
		boolean result = false;
		// A null or empty name returns false without asking the PackageManager.
		if (packName == null || "".equals(packName)) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data,
			// and those count as found.
			ApplicationInfo info = pContext.getPackageManager().getApplicationInfo(packName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			if (info != null) {
				Log.d("TAG", "App info: " + info.flags);
				// flags1 and flags2 only feed the debug log; the result is true whenever package
				// info is returned.
				boolean flags1 = (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
				boolean flags2 = (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
				Log.d("TAG", "System App: " + (flags2 || flags1));
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package leaves result false.
			Log.e(TAG, "没有找到程序:" + "com.hisense.hitv.payment");
		}

		return result;
	}

	public String getApplicationName(Activity pActivity) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = pActivity.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(pActivity.getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The label is resolved from this app's own ApplicationInfo, which was fetched with flags
		// 0.
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}
}

/*
 * Takes one charge order through confirmation and payment. onCreate checks the build mode passed
 * by the caller and the ChargeOrder read from the intent, then either forwards the intent to a TV
 * pay activity or builds the confirm screen. The first onResume fetches the user's diamond
 * balance, and updateConfirmOrderUI and updatePayType use it to decide whether the order is paid
 * from that balance or by an external pay type. The submit button sends the order to the server,
 * after which either a dialog reports the deduction or PayProxy takes over. Every outcome reaches
 * mPayCallback, whose exits set the activity result, broadcast it and finish.
 */
package com.calvilio.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.net.NetWorkManager;
import cn.elreza.ko.stat.KoReportEvent;
import cn.elreza.ko.util.AppBasicUtils;

import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.PayConfig;
import com.calvilio.pay.PayProxy;
import com.calvilio.pay.R;
import com.calvilio.pay.misc.AppInfo;
import com.calvilio.pay.misc.ChargePoint;
import com.calvilio.pay.misc.Const;
import com.calvilio.pay.misc.PayType;
import com.calvilio.pay.ui.widget.PayTypeItem;
import com.calvilio.pay.util.AnimationUtils;
import com.calvilio.pay.util.IntentUtil;
import com.calvilio.pay.util.CalviLio_API;
import com.calvilio.user.sdk.CalviLioConfig;
import com.calvilio.user.sdk.core.UserManager;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

import org.android.util.common.Config;

public class CalviLioPayActivity extends Activity {

	private static final Logger LOG = Logger.getLogger(CalviLioPayActivity.class);

	// LAYOUT
	private LinearLayout mLayoutChoosePayType;
	// Property
	private Button mButtonSubmitOrder;
	private RelativeLayout mBTNLayoutPayType;
	/**
	 * True while the pay type chooser panel is shown; onBackPressed checks it to close the panel
	 * instead of asking whether to cancel.
	 */
	private boolean mIsChoosePayType;
	private LinearLayout mLayoutSubmitOrder;
	private PayTypeItem mPayTypeTianyi;
	private PayTypeItem mPayTypeWeixin;
	private PayTypeItem mPayTypeAlipay;
	private TextView mTextSubject;
	private TextView mTextDiamondHint;
	private TextView mTextPrice;
	private TextView mTextAmount;
	private TextView mTextAmountHint;
	private FrameLayout mContentContainerView;
	private TextView mTextPayType;
	private TextView mTextPayTypeAction;
	/**
	 * Balance in hundredths, 0 until the balance request returns; it is compared directly with
	 * chargeOrder.amount, so both use the same unit.
	 */
	private int mMyDiamondCent;
	/**
	 * At most one progress dialog is tracked here, because showLoading hides the previous one
	 * before showing a new one.
	 */
	private DialogFragment mLoadingDialog;

	private static final String CHANNEL_189STORE = "189store";
	private static final String CHANNEL_BAIDU_PLUGIN = "BaiduPlugin";

	private static final String CHANNEL_PLUGIN_189STORE = "Plugin_189store";

	/**
	 * Set by isChargeOrderValid and null before that; checkChannelRule and PayTypeClickListener
	 * overwrite payType on this same object, which submitOrder later sends.
	 */
	private ChargeOrder chargeOrder;
	private Order mOrder;
	private CalviLioCallback<ChargeResult> mPayCallback;
	/**
	 * Kept so that releaseResultHandler can clear the static slot in WXPayEntryActivity only when
	 * this activity filled it.
	 */
	private WeixinPayResultHandler mWeixinPayResultHandler;

	/**
	 * Lets the balance request run on the first onResume only; it is cleared when onCreate rejects
	 * the order.
	 */
	private boolean isFirstIn = true;
	/**
	 * Created only at the end of the normal onCreate path; it runs the delayed cancel check posted
	 * in onResume.
	 */
	Handler mHandler ;
	/**
	 * Set when a PAY_TYPE_WEIXIN order is handed off; while it stays true, coming back to this
	 * activity starts the timed cancel check.
	 */
	private boolean isHadWeiXinPay = false;

	/**
	 * True between onResume and onPause, so the delayed check acts only if the activity is still
	 * in the foreground when it runs.
	 */
	private boolean isResume = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NetWorkManager.getInstance().init(this);
		super.onCreate(savedInstanceState);

		// called only for its side effect
		CalviLioConfig.getKoCpContract();
		// Report events sent after this carry the logged-in user's id and token.
		KoReportEvent.configUserIdToken(
				String.valueOf(UserManager.getInstance().getLoginUserId()),
				UserManager.getInstance().getLoginUserToken());

		Log.d("Calvilio", "oncreate");
		// The window feature must be requested before setContentView, which runs later in initUI.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContentContainerView = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		mContentContainerView
				.setBackgroundResource(android.R.color.transparent);
		mMyDiamondCent = 0;
		mIsChoosePayType = false;
		// The start broadcast goes out before any validation, so listeners receive it even when
		// the order is rejected and a fail broadcast follows.
		sendServerStartBroadcast();
		// The && short-circuits, so isChargeOrderValid, which fills chargeOrder, runs only when
		// the build mode matches; each failing check has already called exitOnPayFailed, which
		// finishes.
		if (checkBuildMode(getIntent()) && isChargeOrderValid()) {


			// AppInfo is filled from the intent before branching, so it is set whichever activity
			// goes on to handle the order.
			configAppInfo(getIntent(), chargeOrder.gameID);

			// On the TV path all extras are forwarded and this activity finishes without building
			// UI, so initUI, initPayCallback and mHandler are never set up.
			if (tryStartTVPayActivity(getIntent())) {
				Intent intent = new Intent("com.calvilio.pay.action.tvpay");
				// With a plugin package name the intent targets that fixed class inside the plugin
				// package; otherwise it is resolved by its action alone.
				if (!TextUtils.isEmpty(CalviLioConfig.argsFromKO.pluginPkgName)) {
					String clazzName = "com.calvilio.pay.zxing.QRCodeSelectActivity";
					intent.setClassName(CalviLioConfig.argsFromKO.pluginPkgName, clazzName);

				}
				intent.putExtras(getIntent());
				startActivity(intent);
				finish();
				return;
			}

			// initUI must come first because checkChannelRule changes the visibility of the views
			// it looks up.
			initUI();
			checkChannelRule();
			initPayCallback(chargeOrder.payType);
			mHandler = new Handler ();

		}else {
			isFirstIn = false;
			finish();
		}
	}

	/**
	 * Returns true if the app's manifest requests the television feature, if the package name
	 * matches the fixed one, or if the order's pay type is PAY_TYPE_ALI_SCAN or
	 * PAY_TYPE_WEIXIN_SCAN. A failed package lookup is printed and the remaining checks still run.
	 */
	private boolean tryStartTVPayActivity(Intent pIntent) {

		try {
			FeatureInfo[] fis = getPackageManager().getPackageInfo(getApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS).reqFeatures;
			if (fis != null) {
				for (FeatureInfo fi : fis) {
					if ("android.hardware.type.television".equalsIgnoreCase(fi.name)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException pE) {
			pE.printStackTrace();
		} catch (Exception pThrowable) {
			pThrowable.printStackTrace();
		}

        if ("cn.elreza.tv.arena".equalsIgnoreCase(getApplication().getPackageName())) {
            return true;
        }

		// The pay type is read again from the intent extras, which are the same extras that filled
		// chargeOrder.
		int type = IntentUtil.getChargeOrderFromIntent(pIntent).payType;
		return type == PayType.PAY_TYPE_ALI_SCAN || type == PayType.PAY_TYPE_WEIXIN_SCAN;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// updateConfirmOrderUI, which also slides the confirm panel in, runs only from this
		// success callback.
		if (isFirstIn) {
			isFirstIn = false;

			CalviLio_API.getMyDiamondCent(this, chargeOrder.userID, chargeOrder.token,
					new CalviLioCallback<Integer>() {

						@Override
						public void onSuccess(String pRawJson, Integer pDiamond) {
							LOG.dd("My Diamond %d", pDiamond);
							hideLoading();
							mMyDiamondCent = pDiamond;
							updateConfirmOrderUI();
						}

						@Override
						public void onFail(int pErrorCode, String pErrorMsg) {
						}
					});
		}

		isResume = true;

		System.out.println("onResume");
		// After a hand-off, a return to this activity starts a 3000 ms timer. If no result has
		// cleared isHadWeiXinPay by then and the activity is still resumed, the payment is
		// reported as cancelled. onActivityResult clears the flag and removes the pending
		// runnable.
		if (isHadWeiXinPay && mHandler !=null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (isHadWeiXinPay && isResume) {
						System.out.println("isHadWeiXinPay");
						// onFail leads to exitOnPayFailed, which already calls finish; the finish
						// below repeats it.
						mPayCallback.onFail(-1, "取消充值");
						isHadWeiXinPay = false;
						finish();
					}
				}
			}, 3000);

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// For PAY_TYPE_TIANYI_ZONE orders the back key cancels the payment itself, acting only on
		// ACTION_DOWN so that one press cancels once. The event still goes to super, its return
		// value is ignored, and true is returned.
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
				chargeOrder != null &&
				chargeOrder.payType == PayType.PAY_TYPE_TIANYI_ZONE) {
			super.dispatchKeyEvent(event);
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mPayCallback.onFail(-1, "用户取消充值");
				finish();
			}
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

		isResume = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the static result handler so WXPayEntryActivity no longer routes results
		// through this activity's callback.
		releaseResultHandler();
		mPayCallback = null;
		mOrder = null;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("onActivityResult");
		// Missing data counts as a failure. For example, null data gives onFail(RESULT_CODE_FAIL,
		// null), and exitOnPayFailed then shows an empty reason.
		final int payResult = data == null ? Const.RESULT_CODE_FAIL : data.getIntExtra("RESULT_CODE", Const.RESULT_CODE_FAIL);
		LOG.dd("resultCode : %d", resultCode);
		LOG.dd("payResult : %s", payResult);

		// Any returned result ends the pending timed cancel check started in onResume.
		isHadWeiXinPay = false;
		mHandler.removeCallbacksAndMessages(null);
		if (payResult == Const.RESULT_CODE_SUCCESS) {
			if (mPayCallback != null) {

				String json = data.getStringExtra("ChargeResult");
				mPayCallback.onSuccess(json, ChargeResult.fromJson(json));
			}
		} else {
			if (mPayCallback != null) {
				mPayCallback.onFail(payResult, data == null ? null : data.getStringExtra("ChargeOrderResult"));
			}
		}
	}

	@Override
	public void onBackPressed() {

		// While the chooser is open, back only slides it out; otherwise a dialog asks, and its
		// positive button cancels through mPayCallback, which finishes.
		if (mIsChoosePayType) {
			mIsChoosePayType = false;
			AnimationUtils.downOut(mLayoutChoosePayType, 300, null);
		} else {

			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).setTitle("T。T").setMessage("阁下确定不要充值了？")
					.setPositiveButton("不想了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							mPayCallback.onFail(-1, "用户取消充值");
						}
					}).setNegativeButton("朕要充！", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

		}

	}

	private void initUI() {
		setContentView(R.layout.calvilio_pay_activity);
		mLayoutChoosePayType = (LinearLayout) findViewById(R.id.calvilio_pay_lyt_choose_pay_type);
		mBTNLayoutPayType = (RelativeLayout) findViewById(R.id.calvilio_pay_lyt_pay_type);
		mLayoutSubmitOrder = (LinearLayout) findViewById(R.id.calvilio_pay_lyt_submit_order);
		mPayTypeAlipay = (PayTypeItem) findViewById(R.id.calvilio_pay_type_alipay);
		mPayTypeTianyi = (PayTypeItem) findViewById(R.id.calvilio_pay_type_tianyi);
		mPayTypeWeixin = (PayTypeItem) findViewById(R.id.calvilio_pay_type_weixin);
		mTextDiamondHint = (TextView) findViewById(R.id.calvilio_pay_tv_use_diamond_hint);
		mTextPayType = (TextView) findViewById(R.id.calvilio_pay_tv_pay_type);
		mTextPayTypeAction = (TextView) findViewById(R.id.calvilio_pay_tv_pay_type_action);
		mTextPrice = (TextView) findViewById(R.id.calvilio_pay_tv_price);
		mTextAmount = (TextView) findViewById(R.id.calvilio_pay_tv_amount);
		mTextSubject = (TextView) findViewById(R.id.calvilio_pay_tv_subject);
		mTextAmountHint = (TextView) findViewById(R.id.calvilio_pay_tv_amount_hint);
		mButtonSubmitOrder = (Button) findViewById(R.id.calvilio_pay_btn_submit_order);

		// Tapping the pay type row opens the chooser; the three items share one listener that
		// tells them apart by view identity.
		mBTNLayoutPayType.setOnClickListener(new ChoosePayTypeClickListener());
		PayTypeClickListener listener = new PayTypeClickListener();
		mPayTypeAlipay.setOnClickListener(listener);
		mPayTypeTianyi.setOnClickListener(listener);
		mPayTypeWeixin.setOnClickListener(listener);

		mButtonSubmitOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading is shown and the confirm panel slid out before the request, so the user
				// cannot submit twice from the panel.
				showLoading();
				AnimationUtils.downOut(mLayoutSubmitOrder, 300, null);
				CalviLio_API.submitOrder(CalviLioPayActivity.this, chargeOrder, new CalviLioCallback<Order>() {
					@Override
					public void onFail(int pErrorCode, String pErrorMessage) {
						hideLoading();
						// A server failure ends the activity through exitOnPayFailed with the
						// server's code and message.
						mPayCallback.onFail(pErrorCode, pErrorMessage);
					}

					@Override
					public void onSuccess(String pRawJson, final Order pOrder) {
						hideLoading();
						mOrder = pOrder;

						// When result is 1001, no external payment starts; the dialog shows
						// amount/100, for example 1250 as "12.5", and the ChargeResult built from
						// the order is reported only when the button is tapped.
						if (pOrder.result == 1001) {
							new AlertDialog.Builder(CalviLioPayActivity.this, AlertDialog.THEME_HOLO_DARK)
									.setTitle("支付成功").setMessage("已扣除" + formatFloat(pOrder.amount / 100f) + "个K钻，本次消费充值成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									ChargeResult result = new ChargeResult();
									result.userID = pOrder.userID;
									result.gameID = pOrder.gameID;
									result.orderID = pOrder.orderID;
									result.payType = pOrder.payType;
									result.amount = pOrder.amount;
									mPayCallback.onSuccess(result.toJson(), result);
								}
							}).show();
						} else {

							// The handler is registered and the flag set before PayProxy starts,
							// so a result from WXPayEntryActivity, or a return without one, can be
							// caught.
							if (pOrder.payType == PayType.PAY_TYPE_WEIXIN) {
								mWeixinPayResultHandler = new WeixinPayResultHandler(mPayCallback);
								WXPayEntryActivity.setPayResultHandler(mWeixinPayResultHandler);
								isHadWeiXinPay = true;
							}

							// The proxy is picked by chargeOrder's current pay type, which
							// checkChannelRule or the chooser may have changed.
							PayProxy pay = new PayProxy(chargeOrder.payType);
							pay.onOrderCreate(CalviLioPayActivity.this, pOrder, mPayCallback);
						}
					}
				});
			}
		});
	}

	/**
	 * Amounts are in hundredths, and needSpend picks the diamond or yuan price text. With
	 * needSpend and a balance below the amount, a positive balance is applied unless the type is a
	 * TIANYI one; for example, amount 1000 and balance 300 show a hint of 3 and 7 yuan to pay. A
	 * balance that covers the amount shows the price in diamonds. Without needSpend the full
	 * amount is always shown in yuan.
	 */
	private void updateConfirmOrderUI() {
		mTextSubject.setText(chargeOrder.subject);
		mTextPrice.setText(String.format(getString(chargeOrder.needSpend ? R.string.calvilio_pay_price_diamond
				: R.string.calvilio_pay_price_yuan), formatFloat(chargeOrder.amount / 100f)));
		if (chargeOrder.needSpend) {
			if (chargeOrder.amount > mMyDiamondCent) {
				if (mMyDiamondCent > 0 && chargeOrder.payType != PayType.PAY_TYPE_TIANYI
						&& chargeOrder.payType != PayType.PAY_TYPE_TIANYI_ZONE) {
					mTextDiamondHint.setText(String.format(getString(R.string.calvilio_pay_use_diamond_hint),
							formatFloat(mMyDiamondCent / 100f)));
					mTextDiamondHint.setVisibility(View.VISIBLE);

					mTextAmount.setText(String.format(getString(R.string.calvilio_pay_amount_yuan), formatFloat(
							(chargeOrder.amount - mMyDiamondCent) / 100f)));
					mTextAmountHint.setText(R.string.calvilio_pay_amount_hint_need_charge);
				} else {
					mTextDiamondHint.setText("");
					mTextDiamondHint.setVisibility(View.INVISIBLE);

					mTextAmount.setText(String.format(getString(R.string.calvilio_pay_amount_yuan), formatFloat(
							(chargeOrder.amount) / 100f)));
					mTextAmountHint.setText(R.string.calvilio_pay_amount_hint_charge);
				}
			} else {
				mTextDiamondHint.setText("");
				mTextDiamondHint.setVisibility(View.INVISIBLE);
				mTextAmountHint.setText(R.string.calvilio_pay_amount_hint_use_diamond);
				mTextAmount
						.setText(String.format(getString(R.string.calvilio_pay_amount_diamond), formatFloat(chargeOrder.amount / 100f)));
			}

		} else {
			mTextAmount.setText(String.format(getString(R.string.calvilio_pay_amount_yuan), formatFloat(chargeOrder.amount / 100f)));
			mTextAmountHint.setText(R.string.calvilio_pay_amount_hint_charge);
			mTextDiamondHint.setText("");
			mTextDiamondHint.setVisibility(View.INVISIBLE);
		}

		updatePayType();
		AnimationUtils.downIn(mLayoutSubmitOrder, 300, null);
	}

	/**
	 * A balance that covers a needSpend order makes the row inert and shows the balance with no
	 * icons. Otherwise the row is clickable, shows an arrow and the icon for the current pay type,
	 * and BAIDU_ASSIST makes it inert again. Unlisted pay types keep the previous label.
	 */
	private void updatePayType() {
		if (chargeOrder.amount <= mMyDiamondCent && chargeOrder.needSpend) {
			mBTNLayoutPayType.setClickable(false);
			mTextPayTypeAction.setText(String.format(getString(R.string.calvilio_pay_amount_diamond),
					formatFloat(mMyDiamondCent / 100f)));
			// Resource id 0 removes each drawable.
			mTextPayTypeAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mTextPayType.setText(R.string.calvilio_pay_my_diamond);
			mTextPayType.setCompoundDrawables(null, null, null, null);
		} else {
			mBTNLayoutPayType.setClickable(true);
			mTextPayTypeAction.setText("");
			// setCompoundDrawables draws each drawable at the bounds it already has, which is why
			// getDrawableWithBounds sets them.
			mTextPayTypeAction.setCompoundDrawables(null, null,
					getDrawableWithBounds(R.drawable.calvilio_pay_icon_arrows,
							getResources().getDimensionPixelSize(R.dimen.ko_dimen_24px),
							getResources().getDimensionPixelSize(R.dimen.ko_dimen_45px)), null);
			int iconWidth = getResources().getDimensionPixelSize(R.dimen.ko_dimen_75px);
			switch (chargeOrder.payType) {
				case PayType.PAY_TYPE_ALI:
					mTextPayType.setText(R.string.calvilio_pay_type_alipay);
					mTextPayType.setCompoundDrawables(
							getDrawableWithBounds(R.drawable.calvilio_pay_type_ico_alipay, iconWidth), null, null, null);
					break;
				case PayType.PAY_TYPE_TIANYI:
				case PayType.PAY_TYPE_TIANYI_ZONE:
					mTextPayType.setText(R.string.calvilio_pay_type_tianyi);
					mTextPayType.setCompoundDrawables(
							getDrawableWithBounds(R.drawable.calvilio_pay_type_ico_tianyi, iconWidth), null, null, null);
					break;
				case PayType.PAY_TYPE_BAIDU_ASSIST:
					mTextPayType.setText(R.string.calvilio_pay_type_baidu_assist);
					mTextPayType.setCompoundDrawables(
							getDrawableWithBounds(R.drawable.calvilio_pay_type_ico_baiduassit, iconWidth), null, null,
							null);
					mBTNLayoutPayType.setClickable(false);
					break;
				case PayType.PAY_TYPE_WEIXIN:
					mTextPayType.setText(R.string.calvilio_pay_type_weixin);
					mTextPayType.setCompoundDrawables(
							getDrawableWithBounds(R.drawable.calvilio_pay_type_ico_weixin, iconWidth), null, null, null);
					break;
				default:
					break;
			}
		}
	}

	@SuppressLint("NewApi")
	private Drawable getDrawableWithBounds(int pDrawableResid, int pWidth, int pHeight) {
		Drawable drawable = null;
		// The theme-aware overload exists from API 21; older devices use the overload without a
		// theme, and the SuppressLint covers the newer call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			drawable = getResources().getDrawable(pDrawableResid, getTheme());
		} else {
			drawable = getResources().getDrawable(pDrawableResid);
		}

		// Bounds start at 0,0 and give the size in pixels that setCompoundDrawables will use.
		drawable.setBounds(0, 0, pWidth, pHeight);
		return drawable;
	}

	private Drawable getDrawableWithBounds(int pDrawableResid, int pWidth) {
		// Gives a square drawable, for example 75px by 75px for the pay type icons.
		return getDrawableWithBounds(pDrawableResid, pWidth, pWidth);
	}

	/**
	 * Each step can overwrite the one before it: visibility from PayConfig, then the channel's
	 * forced pay type, then the amount check, then TIANYI becomes TIANYI_ZONE, then plugin mode
	 * hides the PAY_TYPE_WEIXIN item. For example, channel Plugin_189store with an unsupported
	 * amount ends as PAY_TYPE_ALI with the tianyi item hidden.
	 */
	private void checkChannelRule() {

		// 天翼
		if (PayConfig.shouldShowPayType(chargeOrder, PayType.PAY_TYPE_TIANYI_ZONE)) {

			mPayTypeTianyi.setVisibility(View.VISIBLE);

		} else {

			mPayTypeTianyi.setVisibility(View.GONE);
		}

		// 支付宝
		if (PayConfig.shouldShowPayType(chargeOrder, PayType.PAY_TYPE_ALI)) {

			mPayTypeAlipay.setVisibility(View.VISIBLE);

		} else {

			mPayTypeAlipay.setVisibility(View.GONE);
		}

		// 微信支付
		if (PayConfig.shouldShowPayType(chargeOrder, PayType.PAY_TYPE_WEIXIN)) {
			mPayTypeWeixin.setVisibility(View.VISIBLE);
		} else {
			mPayTypeWeixin.setVisibility(View.GONE);
		}

		// Channels are compared ignoring case; a BAIDU_ASSIST request outside that channel falls
		// back to PAY_TYPE_ALI.
		String channel = AppBasicUtils.getKOChannel(this);
		// 百度
		if (CHANNEL_BAIDU_PLUGIN.equalsIgnoreCase(channel)) {
			chargeOrder.payType = PayType.PAY_TYPE_BAIDU_ASSIST;
			mPayTypeWeixin.setVisibility(View.GONE);
			// 天翼或插件
		} else if (CHANNEL_189STORE.equalsIgnoreCase(channel) || CHANNEL_PLUGIN_189STORE.equalsIgnoreCase(channel)) {
			chargeOrder.payType = PayType.PAY_TYPE_TIANYI_ZONE;
		} else if (chargeOrder.payType == PayType.PAY_TYPE_BAIDU_ASSIST) {
			chargeOrder.payType = PayType.PAY_TYPE_ALI;
		}

		// 断定——可以移除对天翼能量的支持
		if (!ChargePoint.isAmountSupported(chargeOrder.amount)) {
			// For an unsupported amount this runs after the channel rule, so even 189store
			// channels fall back to PAY_TYPE_ALI.
			if (chargeOrder.payType == PayType.PAY_TYPE_TIANYI
					|| chargeOrder.payType == PayType.PAY_TYPE_TIANYI_ZONE) {
				chargeOrder.payType = PayType.PAY_TYPE_ALI;
			}
			mPayTypeTianyi.setVisibility(View.GONE);
		}

		// 断定——天翼能量同于天翼
		if (chargeOrder.payType == PayType.PAY_TYPE_TIANYI) {

			chargeOrder.payType = PayType.PAY_TYPE_TIANYI_ZONE;
		}
		// 断定——插件不支持微信支付
		if (AppBasicUtils.IS_APP_AS_PLUGIN) {
			mPayTypeWeixin.setVisibility(View.GONE);
		}

	}

	private void sendServerStartBroadcast() {
		Intent i = new Intent();
		i.setAction("com.calvilio.currency.pay.result");
		// setPackage limits delivery to receivers inside this app's own package.
		i.setPackage(getPackageName());
		i.putExtra("RESULT_CODE", Const.RESULT_CODE_SERVER_START);
		sendBroadcast(i);
	}

	private boolean checkBuildMode(Intent pIntent) {
		// A missing extra counts as "0-0"; the check passes only if Config's build mode equals it
		// ignoring case, so a null Config mode always fails.
		String appBuildMode = pIntent.getStringExtra("BuildMode");
		if (appBuildMode == null) {
			appBuildMode = "0-0";
		}

		String arenaBuildMode = Config.getBuildMode();
		boolean pass = arenaBuildMode != null && arenaBuildMode.equalsIgnoreCase(appBuildMode);
		if (!pass) {
			exitOnPayFailed(String.format("竞技台环境(%s)与应用环境(%s)不一致", getBuildModeString(arenaBuildMode),
					getBuildModeString(appBuildMode)));
		}
		return pass;
	}

	private String getBuildModeString(String pBuildMode) {
		if (pBuildMode == null) {
			return "未知";
		}
		// A mode starting with "0" gets the formal label; any other mode gets the test label plus
		// its last character, for example "1-3" gives the test label followed by "3".
		return pBuildMode.startsWith("0") ? "正式"
				: "测试".concat(pBuildMode.substring(pBuildMode.length() - 1, pBuildMode.length()));
	}

	/**
	 * Fills the chargeOrder field as a side effect. Only the first failing check sets the message,
	 * and a null or empty message counts as valid.
	 */
	private boolean isChargeOrderValid() {
		chargeOrder = IntentUtil.getChargeOrderFromIntent(getIntent());
		String failMsg = null;
		if (chargeOrder == null) {
			failMsg = "充值订单为空";
		} else {

			if (!isSupportedType(chargeOrder.payType)) {
				failMsg = "该类型[" + chargeOrder.payType + "]支付方式暂不支持";
			} else {
				failMsg = checkChargeOrderValid(chargeOrder);
			}
		}

		boolean valid = true;
		if (!TextUtils.isEmpty(failMsg)) {
			exitOnPayFailed(failMsg);
			valid = false;
		}

		return valid;
	}

	public static boolean isSupportedType(int pPayType) {
		// accepts any non-negative pay type
		return pPayType >= 0 && pPayType <= Integer.MAX_VALUE;
	}

	public String checkChargeOrderValid(ChargeOrder pChargeOrder) {
		return null;
	}

	private void configAppInfo(Intent pIntent, int pGameID) {

		// Each intent extra, when present, wins over the local fallback: PID defaults to the game
		// id, and version and channel default to this app's own values.
		AppInfo.pid = pIntent.getIntExtra("PID", pGameID);

		AppInfo.versionCode = pIntent.getIntExtra("VersionCode", AppBasicUtils.getVersionCode(this));
		String versionName = pIntent.getStringExtra("VersionName");
		String channel = pIntent.getStringExtra("Channel");

		AppInfo.versionName = versionName == null ? AppBasicUtils.getVersionName(this) : versionName;
		AppInfo.channel = channel == null ? AppBasicUtils.getKOChannel(this) : channel;
	}

	private void showLoading() {
		try {
			// An earlier dialog is dismissed first; any exception while showing is logged rather
			// than thrown, and the submit flow goes on without a dialog.
			hideLoading();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			mLoadingDialog = LoadingDialog.newInstance(0);
			mLoadingDialog.show(ft, "Loading");
		} catch (Exception pE) {
			LOG.e("showLoadding " + pE.getMessage());
		}
	}

	private void hideLoading() {
		try {
			if (mLoadingDialog != null) {
				// The field is cleared only if dismiss returns normally.
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		} catch (Exception pE) {
			LOG.e("hideLoading " + pE.getMessage());
		}
	}

	private void initPayCallback(int pPayType) {
		// All payment paths report to this one callback, and both of its branches end the
		// activity.
		mPayCallback = new CalviLioCallback<ChargeResult>() {
			@Override
			public void onFail(int pErrorCode, String pErrorMessage) {
				exitOnPayFailed(pErrorMessage);
			}

			@Override
			public void onSuccess(String pRawJson, ChargeResult pResult) {
				exitOnPaySuccess(pResult);
			}
		};
	}

	private void releaseResultHandler() {
		// The static slots are cleared only when this activity registered a handler.
		if (mWeixinPayResultHandler != null) {
			WXPayEntryActivity.setPayResultHandler(null);
			WXPayEntryActivity.setOrder(null);
			mWeixinPayResultHandler = null;
		}
	}

	private String formatFloat(float pNumber) {
		// Uses the default locale, up to two decimals and no trailing zeros, so 12.5f prints as
		// "12.5" and 3f as "3".
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		return nf.format(pNumber);
	}

	private void setPayTypeChecked() {
		// All three items are unchecked first; both TIANYI types map to the tianyi item, and
		// BAIDU_ASSIST leaves none checked.
		mPayTypeAlipay.setChecked(false);
		mPayTypeTianyi.setChecked(false);
		mPayTypeWeixin.setChecked(false);
		switch (chargeOrder.payType) {
			case PayType.PAY_TYPE_ALI:
				mPayTypeAlipay.setChecked(true);
				break;
			case PayType.PAY_TYPE_TIANYI_ZONE:
			case PayType.PAY_TYPE_TIANYI:
				mPayTypeTianyi.setChecked(true);
				break;
			case PayType.PAY_TYPE_WEIXIN:
				mPayTypeWeixin.setChecked(true);
				break;
			default:
				break;
		}
	}

	private void exitOnPayFailed(String pFailMsg) {
		// A null message becomes empty, so the toast, result extra and broadcast never carry null.
		if (pFailMsg == null) {
			pFailMsg = "";
		}

		String toast = "支付失败：".concat(pFailMsg);
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
		// The failure is reported three ways before finishing: a toast, the activity result on the
		// original intent, and a package-scoped broadcast with RESULT_CODE_FAIL.
		setResult(RESULT_CANCELED, getIntent().putExtra("ChargeOrderResult", pFailMsg));
		
		Intent i = new Intent();
		i.setAction("com.calvilio.currency.pay.result");
		i.setPackage(getPackageName());
		i.putExtra("RESULT_CODE", Const.RESULT_CODE_FAIL);
		i.putExtra("ChargeOrderResult", pFailMsg);
		sendBroadcast(i);
		
		finish();
	}

	private void exitOnPaySuccess(ChargeResult pResult) {
		if (pResult != null) {
			String toast = "支付成功";
			Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
			setResult(RESULT_OK, getIntent().putExtra("ChargeOrderResult", pResult.toJson()));
			
			Intent i = new Intent();
			i.setAction("com.calvilio.currency.pay.result");
			i.setPackage(getPackageName());
			i.putExtra("RESULT_CODE", Const.RESULT_CODE_SUCCESS);
			i.putExtra("ChargeOrderResult", pResult.toJson());
			sendBroadcast(i);
			
			finish();
		} else {
			// A null result becomes a failure naming the order id, or the unknown label when no
			// order came back from the server.
			String failMsg = String.format("支付完成时发生异常[订单 %s]", (mOrder != null ? mOrder.orderID : "未知"));
			exitOnPayFailed(failMsg);
		}
	}

	/**
	 * Static, holding the callback weakly, so queued messages do not keep it alive; once onDestroy
	 * drops mPayCallback and it is collected, messages are ignored.
	 */
	private static final class WeixinPayResultHandler extends Handler {

		private WeakReference<CalviLioCallback<ChargeResult>> mRef;

		public WeixinPayResultHandler(CalviLioCallback<ChargeResult> pPayCallback) {
			mRef = new WeakReference<CalviLioCallback<ChargeResult>>(pPayCallback);
		}

		@Override
		public void handleMessage(Message msg) {

			CalviLioCallback<ChargeResult> payCallback = mRef.get();
			if (payCallback != null) {
				// A what of 0 with an Order succeeds with a result built from it, and 0 with
				// anything else fails with -1. Any other what fails with arg1, or -1 when arg1 is
				// 0, and with obj as the message if it is a String, else a default message.
				switch (msg.what) {
					case 0:
						if ((msg.obj != null) && (msg.obj instanceof Order)) {
							Order order = (Order) msg.obj;
							ChargeResult result = new ChargeResult();
							result.userID = order.userID;
							result.gameID = order.gameID;
							result.orderID = order.orderID;
							result.payType = order.payType;
							result.amount = order.amount;
							payCallback.onSuccess(result.toJson(), result);
						} else {
							payCallback.onFail(-1, "微信支付确认过程出现异常");
						}
						break;
					default:
						payCallback.onFail((msg.arg1 != 0 ? msg.arg1 : -1), (msg.obj instanceof String ? String
								.valueOf(msg.obj) : "微信支付失败"));
						break;
				}
			}

			super.handleMessage(msg);
		}
	}

	public class ChoosePayTypeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Check marks are synced to the current pay type before the chooser slides in.
			setPayTypeChecked();
			mIsChoosePayType = true;
			AnimationUtils.downIn(mLayoutChoosePayType, 300, null);
		}
	}

	public class PayTypeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// A tapped view matching none of the three leaves the pay type unchanged, but the
			// refresh below still runs.
			if (v == mPayTypeAlipay) {
				chargeOrder.payType = PayType.PAY_TYPE_ALI;
			} else if (v == mPayTypeTianyi) {
				chargeOrder.payType = PayType.PAY_TYPE_TIANYI_ZONE;
			} else if (v == mPayTypeWeixin) {
				chargeOrder.payType = PayType.PAY_TYPE_WEIXIN;
			}

			setPayTypeChecked();
			updatePayType();
			mIsChoosePayType = false;
			AnimationUtils.downOut(mLayoutChoosePayType, 300, null);

		}
	}

	/*
	* {@link DialogFragment} supported by system
	*/
	public static class LoadingDialog extends DialogFragment {

		public static LoadingDialog newInstance(int pTitleResid) {

			return new LoadingDialog();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Shows an indeterminate spinner with a fixed title and message; only hideLoading
			// removes it in this class.
			ProgressDialog dialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_DARK);
			dialog.setTitle("处理中");
			dialog.setMessage("订单处理中，请稍后...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;
		}
	}
}

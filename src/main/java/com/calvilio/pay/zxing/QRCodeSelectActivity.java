/*
 * Shows a charge order's description, price and order id and lets the user pick a pay method, or,
 * on some channels, press a single confirm button. The choice is submitted through
 * CalviLio_API.submitOrder. SubmitOrderCallback then either reports success at once or hands the
 * server order to PayProxy to start payment. Results from external pay screens come back in
 * onActivityResult, which can start a poll: RequestOrderRunnable, posted on mHandler, calls
 * requestCheckOrder, which reposts it until the order is complete, fails, or MAX_REPUEST_ORDER
 * runs are used. mChargeOrder, mOrder, mIsPaied and the two poll fields are shared by all these
 * paths, and the outcomes handled here end in QRPayCallback, which leaves the screen through
 * PayUtil.
 */
package com.calvilio.pay.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.misc.VSBuildConfig;
import cn.elreza.ko.stat.KOReporter;
import cn.elreza.ko.util.AppBasicUtils;

import com.dataeye.bdplugin.DCVirtualCurrency;
import com.calvilio.currency.sdk.CalviLioCurrency;
import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.currency.sdk.bean.OrderResult;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.PayConfig;
import com.calvilio.pay.PayProxy;
import com.calvilio.pay.PayUtil;
import com.calvilio.pay.misc.ActivityPayRequestCode;
import com.calvilio.pay.misc.Const;
import com.calvilio.pay.misc.PayType;
import com.calvilio.pay.util.IntentUtil;
import com.calvilio.pay.util.CalviLio_API;
import com.calvilio.qrpay.R;
import com.calvilio.user.sdk.CalviLioConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * hideLoading and showLoadingOnResume are inherited from QRBaseActivity and are called from the
 * network callbacks below.
 */
public class QRCodeSelectActivity extends QRBaseActivity {

    /**
     * Stat event name reported once from onCreate each time this screen is created.
     */
    public static final String TV_OPEN_QRCODE_SELECT = "tv_Open_QRCode_Select";
    public static final String QR_TEXT = "QRtext";
    /**
     * Bundle keys under which onSaveInstanceState stores the two orders and onCreate reads them
     * back.
     */
    private static final String KEY_ORDER = "key_order";
    private static final String KEY_CHARGE_ORDER = "key_chargeorder";
    /**
     * Request code for which onActivityResult runs one order check with no polling.
     */
    private static final int REQUEST_QR = 998;
    private static final String TAG = QRCodeSelectActivity.class.getSimpleName();
    /**
     * The runnable calls requestCheckOrder only while mRequestOrderCount is below this, so a poll
     * makes at most four runnable-driven checks; the fifth run reports FAIL_MAX_REPUEST_ORDER.
     */
    private static final int MAX_REPUEST_ORDER = 4;//订单轮询最大次数
    /**
     * Longer retry delay used only when checkOrder fails with the exact not-found-or-not-finished
     * message; other retries wait 1000 ms.
     */
    private static final int REPUEST_ORDER_DELAY = 3000;
    /**
     * Static, so it is shared by every instance; written by checkChannelRule and read later as the
     * channel argument for payment statistics.
     */
    private static String channel;
    private static Logger LOG = Logger.getLogger(QRCodeSelectActivity.class);
    /**
     * Set once PayProxy has been given a submitted order.
     */
    protected boolean isHadStartPay;
    private View mTipContainer;
    private TextView mRealAmountView;
    /**
     * Balance in cents from MyCentCallback; it is subtracted from the order amount to show what is
     * left to pay.
     */
    private int mMyDiamondCent = 0;
    private View mQRBtnContainer;
    private Button mConfirmButton;
    private TextView mDiamondRemainingView;
    private View mPayTypeViewWeixin;
    private View mPayTypeViewAli;
    private View mPayTypeViewAccount;
    private View mPayTypeViewIptv;
    private View mPayTypeViewDomy;
    /**
     * The single path the handlers here use to end the screen: onFail exits with an error, and
     * onSuccess exits or first confirms the order.
     */
    private CalviLioCallback<ChargeResult> mPayCallback;
    /**
     * payType is rewritten by the pay buttons and by checkChannelRule, and the submitted order
     * carries whatever value it holds at submit time.
     */
    private ChargeOrder mChargeOrder;
    /**
     * Server order from submitOrder; requestCheckOrder and the REQUEST_QR check read its orderID,
     * so it must be set before any check runs.
     */
    private Order mOrder;
    /**
     * Created in onCreate on the main thread, so the posted poll runs there and can touch views.
     */
    private Handler mHandler;
    /**
     * Set when an external pay result says paid; while true, back presses are ignored.
     */
    private boolean mIsPaied = false;
    /**
     * Counts runnable-driven checks; reset to 0 each time an external result starts a poll.
     */
    private int mRequestOrderCount;
    /**
     * Set once a check returns a complete status; a runnable run that sees it true goes to the
     * failure branch, so queued runs are removed at the same moment.
     */
    private boolean mRequestOrderSuccess;
    /**
     * One runnable instance is reused for every post, and removeCallbacksAndMessages(null) on
     * mHandler drops any that are pending.
     */
    private RequestOrderRunnable mRequestOrderRunnable;
    private int mOrderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("onCreate");
        // Restores both orders after the activity is recreated; they are the values
        // onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            mOrder = (Order) savedInstanceState.getSerializable(KEY_ORDER);
            mChargeOrder = (ChargeOrder) savedInstanceState.getSerializable(KEY_CHARGE_ORDER);
        }

        KOReporter.onEventStatReport(this, TV_OPEN_QRCODE_SELECT);

        setContentView(R.layout.activity_select_qr);
        // The order handed in by the caller; initView and every pay path read its fields, so it
        // must be present before initView runs.
        mChargeOrder = IntentUtil.getChargeOrderFromIntent(getIntent());
        // The callbacks and runnable hold the activity weakly, so pending network replies do not
        // keep a destroyed screen alive.
        mPayCallback = new QRPayCallback(this);
        mHandler = new Handler();
        mRequestOrderRunnable = new RequestOrderRunnable(this);
        if (!TextUtils.isEmpty("")) {
            PayUtil.exitOnPayFailed(this, "");
        } else {
            initView();
            // Runs after initView, so the views and channel rules are already set up when the
            // intent is handled.
            CalviLioConfig.handleIntent(getIntent());
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both orders are Serializable and are put into the bundle so a recreated screen can still
        // check mOrder.
        outState.putSerializable(KEY_CHARGE_ORDER, mChargeOrder);
        outState.putSerializable(KEY_ORDER, mOrder);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        // One listener serves every pay button: it maps the view id to a QR type and a pay type,
        // writes the pay type into mChargeOrder, then submits. A view matching none of the ids,
        // such as the account button, keeps payType 0 and leaves mChargeOrder.payType as it was.
        View.OnClickListener payTypeClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //支付方式
                int type = 0;
                int payType = 0;
                // The IPTV button submits the ALI_SCAN pay type but records its own QR type and
                // stat event.
                if (v.getId() == R.id.calvilio_pay_btn_qr_pay_iptv) {
                    type = Const.QR_TYPE_IPTV;
                    payType = PayType.PAY_TYPE_ALI_SCAN;
                    mChargeOrder.payType = payType;
                    KOReporter.onEventStatReport(QRCodeSelectActivity.this, "onClick_Tv_Pay_IPTV");
                }
                if (v.getId() == R.id.calvilio_pay_btn_qr_pay_wx) {
                    type = Const.QR_TYPE_WX;
                    payType = PayType.PAY_TYPE_WEIXIN_SCAN;
                    mChargeOrder.payType = PayType.PAY_TYPE_WEIXIN_SCAN;
                    KOReporter.onEventStatReport(QRCodeSelectActivity.this, "onClick_Tv_Pay_Wechat");
                }
                if (v.getId() == R.id.calvilio_pay_btn_qr_pay_ali) {
                    type = Const.QR_TYPE_ALI;
                    payType = PayType.PAY_TYPE_ALI_SCAN;
                    mChargeOrder.payType = PayType.PAY_TYPE_ALI_SCAN;
                    KOReporter.onEventStatReport(QRCodeSelectActivity.this, "onClick_Tv_Pay_Ali");
                }
                if (v.getId() == R.id.calvilio_pay_btn_qr_pay_domy) {
                    type = Const.QR_TYPE_DOMY;
                    payType = PayType.PAY_TYPE_DOMY;
                    mChargeOrder.payType = payType;
                    KOReporter.onEventStatReport(QRCodeSelectActivity.this, "onClick_Tv_Pay_Domy");
                }
                // Only payType travels on to SubmitOrderCallback and from there to PayProxy.
                pay(payType, type);
            }
        };

        mPayTypeViewIptv = findViewById(R.id.calvilio_pay_btn_qr_pay_iptv);
        mPayTypeViewAli = findViewById(R.id.calvilio_pay_btn_qr_pay_ali);
        mPayTypeViewWeixin = findViewById(R.id.calvilio_pay_btn_qr_pay_wx);
        mPayTypeViewAccount = findViewById(R.id.calvilio_pay_btn_qr_pay_accont);
        mPayTypeViewDomy = findViewById(R.id.calvilio_pay_btn_qr_pay_domy);
        mDiamondRemainingView = (TextView) findViewById(R.id.calvilio_pay_tv_diaon_remaing);
        mRealAmountView = (TextView) findViewById(R.id.calvilio_pay_tv_real_amount);
        mTipContainer = findViewById(R.id.calvilio_tip_lly_container);
        mQRBtnContainer = findViewById(R.id.calvilio_pay_btn_qr_lly_container);
        mConfirmButton = (Button) findViewById(R.id.calvilio_pay_btn_confirm);

        // The account button shares the listener, but handleMyCentCallback hides it once the
        // balance arrives.
        mPayTypeViewIptv.setOnClickListener(payTypeClickListener);
        mPayTypeViewAli.setOnClickListener(payTypeClickListener);
        mPayTypeViewWeixin.setOnClickListener(payTypeClickListener);
        mPayTypeViewAccount.setOnClickListener(payTypeClickListener);
        mPayTypeViewDomy.setOnClickListener(payTypeClickListener);
        mConfirmButton.setOnClickListener(new ConfirmBtnClickListener());
        // Must run after the views are found, because it sets their visibility, and before the
        // price and focus steps, because it may overwrite mChargeOrder.payType.
        checkChannelRule();
        String desciption = mChargeOrder.desciption;
        ((TextView) findViewById(R.id.calvilio_pay_desc)).setText(desciption);
        // amount is in cents: 1990 becomes 19.9, which the string resource formats before "元" is
        // appended.
        String price = getString(R.string.calvilio_pay_price, mChargeOrder.amount / 100.0f);
        ((TextView) findViewById(R.id.calvilio_pay_tv_price)).setText(price + "元");
        String orderInfo = getString(R.string.calvilio_pay_order_info, mChargeOrder.openOrderID);
        ((TextView) findViewById(R.id.name)).setText(orderInfo);
        // Initial focus follows the preset pay type; a type set by a channel rule matches neither
        // branch, so neither scan button is focused.
        if (mChargeOrder.payType == PayType.PAY_TYPE_ALI_SCAN) {
            mPayTypeViewAli.requestFocus();
        }
        else if (mChargeOrder.payType == PayType.PAY_TYPE_WEIXIN_SCAN) {
            mPayTypeViewWeixin.requestFocus();
        }

        // Asynchronous; the balance arrives through MyCentCallback, which updates the amount views
        // only if the screen is not finishing.
        CalviLio_API.getMyDiamondCent(this, mChargeOrder.userID, mChargeOrder.token, new MyCentCallback(this));
    }

    private void checkChannelRule() {
        channel = AppBasicUtils.getKOChannel(getApplicationContext());
        LOG.d("channel = " + channel);

        // PayConfig decides per order which scan buttons are shown.
        if (PayConfig.shouldShowPayType(mChargeOrder, PayType.PAY_TYPE_ALI_SCAN)) {
            mPayTypeViewAli.setVisibility(View.VISIBLE);
        } else {
            mPayTypeViewAli.setVisibility(View.GONE);
        }

        if (PayConfig.shouldShowPayType(mChargeOrder, PayType.PAY_TYPE_WEIXIN_SCAN)) {
            mPayTypeViewWeixin.setVisibility(View.VISIBLE);
        } else {
            mPayTypeViewWeixin.setVisibility(View.GONE);
        }

        // When the DOMY type is allowed and the channel equals one of the two names, ignoring
        // case, that button replaces both scan buttons; otherwise it is hidden.
        if (PayConfig.shouldShowPayType(mChargeOrder, PayType.PAY_TYPE_DOMY)
                && ("Domy".equalsIgnoreCase(channel) || "hiveview".equalsIgnoreCase(channel))) {
            mPayTypeViewDomy.setVisibility(View.VISIBLE);
            mPayTypeViewWeixin.setVisibility(View.GONE);
            mPayTypeViewAli.setVisibility(View.GONE);
        } else {
            mPayTypeViewDomy.setVisibility(View.GONE);
        }

        // Each channel block below hides the tip and the QR button row, shows the confirm button
        // and fixes mChargeOrder.payType to that channel's type. At most one block matches,
        // because channel is a single string.
        if ("shafa".equalsIgnoreCase(channel)) {
            mTipContainer.setVisibility(View.INVISIBLE);
            mQRBtnContainer.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mChargeOrder.payType = PayType.PAY_TYPE_SHAFA;
            mConfirmButton.setText(R.string.calvilio_pay_submit_order);
        }

        if ("Skyworth".equalsIgnoreCase(channel)) {
            mTipContainer.setVisibility(View.INVISIBLE);
            mQRBtnContainer.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mChargeOrder.payType = PayType.PAY_TYPE_SKYWORTH;
            mConfirmButton.setText(R.string.calvilio_pay_submit_order);
        }

        if ("dangbei".equalsIgnoreCase(channel)) {
            mTipContainer.setVisibility(View.INVISIBLE);
            mQRBtnContainer.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mChargeOrder.payType = PayType.PAY_TYPE_DANGBEI;
            mConfirmButton.setText(R.string.calvilio_pay_submit_order);
        }

        if ("hisense".equalsIgnoreCase(channel)) {
            mTipContainer.setVisibility(View.INVISIBLE);
            mQRBtnContainer.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mChargeOrder.payType = PayType.PAY_TYPE_HISENSE;
            mConfirmButton.setText(R.string.calvilio_pay_submit_order);
        }


        if ("xiaomi".equalsIgnoreCase(channel)) {
            mTipContainer.setVisibility(View.INVISIBLE);
            mQRBtnContainer.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mChargeOrder.payType = PayType.PAY_TYPE_XIAOMI;
            mConfirmButton.setText(R.string.calvilio_pay_submit_order);
        }

        if ("Migu".equalsIgnoreCase(channel)) {
            mTipContainer.setVisibility(View.INVISIBLE);
            mQRBtnContainer.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mChargeOrder.payType = PayType.PAY_TYPE_CMCC_MIGU;
            mConfirmButton.setText(R.string.calvilio_pay_submit_order);
        }
    }

    /**
     * Submits the order asynchronously; the result arrives in SubmitOrderCallback tagged with
     * payType.
     */
    private void pay(int payType, int type) {
        CalviLio_API.submitOrder(this, mChargeOrder,
                new SubmitOrderCallback(this, payType));
    }

    /**
     * Uses reflection to set VSBuildConfig's static testMode field to 2; for a static field
     * Field.set ignores its target argument, so passing the Class object works.
     */
    private void configTestEvn() {
        try {
            Field f = VSBuildConfig.class.getDeclaredField("testMode");
            f.setAccessible(true);
            f.set(VSBuildConfig.class, 2);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the order's ids, type and amount into a ChargeResult and routes it through
     * mPayCallback.onSuccess. For the four channel types that callback starts requestCheckOrder
     * rather than exiting. A null order exits as failed.
     */
    protected void showPaySuccessDialog(Order pOrder) {
        if (pOrder != null) {
            ChargeResult result = new ChargeResult();
            result.userID = pOrder.userID;
            result.gameID = pOrder.gameID;
            result.orderID = pOrder.orderID;
            result.payType = pOrder.payType;
            result.amount = pOrder.amount;
            mPayCallback.onSuccess(result.toJson(), result);
        } else {
            PayUtil.exitOnPayFailed(QRCodeSelectActivity.this, "服务器返回的订单信息为空");
        }
    }

    /**
     * Same copy as showPaySuccessDialog but exits directly, skipping mPayCallback;
     * requestCheckOrder uses this for the four channel types so a confirmed order does not trigger
     * yet another check.
     */
    private void exitOnPaySuccess(Order pOrder) {
        ChargeResult result = new ChargeResult();
        result.userID = pOrder.userID;
        result.gameID = pOrder.gameID;
        result.orderID = pOrder.orderID;
        result.payType = pOrder.payType;
        result.amount = pOrder.amount;
        PayUtil.exitOnPaySuccess(QRCodeSelectActivity.this, result);
    }

    /**
     * Example: amount 1990 and balance 500 show 14.9 as the real amount; a balance above the
     * amount gives a negative figure.
     */
    private void handleMyCentCallback(int pDiamond) {
        hideLoading();
        mMyDiamondCent = pDiamond;
        mDiamondRemainingView.setVisibility(View.INVISIBLE);
        mRealAmountView.setText(
                getString(R.string.calvilio_pay_price_to_pay3, (mChargeOrder.amount - mMyDiamondCent) / 100.0f));
        mRealAmountView.setVisibility(View.VISIBLE);
        mPayTypeViewAccount.setVisibility(View.GONE);
    }

    /**
     * A result of 1001 goes straight to the success path without starting any pay flow; every
     * other result starts the pay flow for pPayType with mPayCallback as its listener.
     */
    private void handleSumbitOrderCallback(Order pOrder, int pPayType) {
        hideLoading();
        mOrder = pOrder;
        if (pOrder.result == 1001) {
            showPaySuccessDialog(pOrder);
        } else {
            PayProxy pay = new PayProxy(pPayType);
            pay.onOrderCreate(QRCodeSelectActivity.this, pOrder, mPayCallback);
            isHadStartPay = true;
        }
    }

    @Override
    public void onBackPressed() {
        LOG.d("onBackPressed mIsPaied:" + mIsPaied);
        if (mPayCallback != null && !mIsPaied) {
            mPayCallback.onFail(-1, "用户取消充值");
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending poll runs so none fire after destroy; a run already dispatched still stops
        // at its weak reference and isFinishing check.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // One check only: status 1 or 2 goes to showPaySuccessDialog, while any other status or a
        // failure leaves the screen as it is.
        if (requestCode == REQUEST_QR) {
            CalviLioCurrency.getInstance().checkOrder(this, mChargeOrder.userID, mChargeOrder.token, mChargeOrder.gameID,
                    mOrder.orderID, new CalviLioCallback<OrderResult>() {
                        @Override
                        public void onSuccess(String rawJson, OrderResult orderResult) {
                            LOG.d("checkOrder:" + rawJson);
                            if (orderResult != null) {
                                if (orderResult.status == 2
                                        || orderResult.status == 1) {
                                    showPaySuccessDialog(mOrder);
                                }
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {

                        }
                    });
        }

        Log.i("test", "requestCode=" + requestCode);
        // Unlike the other branches, resultCode is not checked here; only the JSON in the
        // payCashResult extra decides the outcome.
        if (requestCode == ActivityPayRequestCode.DOMY_CODE && data != null) {
            String json = data.getStringExtra("payCashResult");
            try {
                JSONObject jsonObj = new JSONObject(json);
                String code = jsonObj.getString("code");
                String message = jsonObj.getString("message");
                LOG.dd("onActivityResult,%s", json);
                LOG.dd("onActivityResult, code: %s, message: %s", code, message);
                // A matching code resets the poll state and starts polling after 1 s; any other
                // code fails through mPayCallback with the message from the JSON.
                if ("N000000".equals(code)) {
                    mIsPaied = true;
                    mRequestOrderCount = 0;
                    mRequestOrderSuccess = false;
                    mHandler.postDelayed(mRequestOrderRunnable, 1000);
                } else {
                    LOG.ee("Domy pay failed: %s", message);
                    mPayCallback.onFail(QRPayCallback.ORDER_RESUKT_FAILD, message);
                    KOReporter.onEventStatReport(this, "pay_fail", message);
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing code or message field is only printed, so no
                // callback runs and the screen stays open.
                e.printStackTrace();
            }
        } else if (requestCode == ActivityPayRequestCode.DANGBEI_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                int back = data.getExtras().getInt("back");
                LOG.d("dangbei back =" + back);
                // back 1 starts the poll like a paid result, and back 2 fails; other values do
                // nothing.
                if (back == 1) {
                    showLoadingOnResume();
                    mIsPaied = true;
                    mRequestOrderCount = 0;
                    mRequestOrderSuccess = false;
                    mHandler.postDelayed(mRequestOrderRunnable, 1000);
                    KOReporter.onEventStatReport(this, "pay_success");
                } else if (back == 2) {
                    String message = getString(R.string.calvilio_pay_is_fail);
                    mPayCallback.onFail(QRPayCallback.ORDER_RESUKT_FAILD, message);
                }
            }
        } else if (requestCode == ActivityPayRequestCode.HISENSE_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                String payResult = data.getStringExtra("payResult"); //回调结果
                String platformId = data.getStringExtra("platformId"); //支付平台id
                data.getStringExtra("trade_no"); //商户订单号

                // platformId selects which set of result strings applies.
                if (platformId.equals("1")) {
                    // In this branch, only the two success strings start a poll; cancel and other
                    // results are logged and reported but call no callback, so the screen stays
                    // open.
                    if (payResult.equals("TRADE_SUCCESS") || payResult.equals("TRADE_FINISHED")) {
                        showLoadingOnResume();
                        mIsPaied = true;
                        mRequestOrderCount = 0;
                        mRequestOrderSuccess = false;
                        mHandler.postDelayed(mRequestOrderRunnable, 1000);
                        KOReporter.onEventStatReport(this, "pay_success");
                    } else if (payResult.equals("TRADE_NOT_EXIST") || payResult.equals("TRADE_CLOSED")) {
                        KOReporter.onEventStatReport(this, "pay_cancel",payResult);
                        Log.e(TAG, "ZHIFUBAO:pay_cancel" + payResult);
                    } else {
                        Log.e(TAG, "ZHIFUBAO:pay_fail" + payResult);
                        KOReporter.onEventStatReport(this, "pay_fail",payResult);
                    }
                } else if (platformId.equals("2")) {
                    // Matched by suffix, so any result ending in SUCCESS starts the poll; the
                    // NOTPAY, CLOSED and REVOKED suffixes and all other values fail through
                    // mPayCallback.
                    if (payResult.endsWith("SUCCESS")) {
                        showLoadingOnResume();
                        mIsPaied = true;
                        mRequestOrderCount = 0;
                        mRequestOrderSuccess = false;
                        mHandler.postDelayed(mRequestOrderRunnable, 1000);
                        KOReporter.onEventStatReport(this, "pay_success");
                        Log.e(TAG, "WECHAT:pay_success");
                    } else if (payResult.endsWith("NOTPAY") ||
                            payResult.endsWith("CLOSED") ||
                            payResult.endsWith("REVOKED")) {
                        String message = getString(R.string.calvilio_pay_is_fail);
                        mPayCallback.onFail(QRPayCallback.ORDER_RESUKT_FAILD, message);
                        KOReporter.onEventStatReport(this, "pay_cancel",payResult);
                        Log.e(TAG, "WECHAT:pay_cancel");
                    }
                    else {
                        String message = getString(R.string.calvilio_pay_is_fail);
                        mPayCallback.onFail(QRPayCallback.ORDER_RESUKT_FAILD, message);
                        KOReporter.onEventStatReport(this, "pay_fail", payResult);
                        Log.e(TAG, "WECHAT:pay_fail");
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the order's status. Status 1 or 2 stops polling and exits with success.
     * Another status reposts the runnable after 1000 ms; the runnable, not this method, raises the
     * count. A null result or a failure stops polling and fails, except for the not-found message,
     * which is retried after 3000 ms. Example: a poll started at 1 s checks while the count is 0
     * to 3, and the fifth run reports FAIL_MAX_REPUEST_ORDER.
     */
    public void requestCheckOrder() {
        CalviLioCurrency.getInstance().checkOrder(this, mChargeOrder.userID, mChargeOrder.token, mChargeOrder.gameID,
                mOrder.orderID, new CalviLioCallback<OrderResult>() {
                    @Override
                    public void onSuccess(String rawJson, final OrderResult orderResult) {
                        LOG.d("checkOrder:" + rawJson);
                        hideLoading();
                        if (orderResult != null) {
                            if (orderResult.status == 2
                                    || orderResult.status == 1) {
                                // Removing pending runs matters, because a run that sees
                                // mRequestOrderSuccess true takes its failure branch.
                                mRequestOrderSuccess = true;
                                mRequestOrderCount = 0;
                                mHandler.removeCallbacksAndMessages(null);
                                if (mOrder != null
                                        && (mOrder.payType == PayType.PAY_TYPE_SHAFA
                                        || mOrder.payType == PayType.PAY_TYPE_SKYWORTH
                                        || mOrder.payType == PayType.PAY_TYPE_XIAOMI
                                        || mOrder.payType == PayType.PAY_TYPE_CMCC_MIGU)) {
                                    exitOnPaySuccess(mOrder);
                                } else {
                                    showPaySuccessDialog(mOrder);
                                }

                                // Amounts are reported in yuan: orderResult.amount 1990 is sent as
                                // 19.9 CNY, tagged with the static channel.
                                if (mOrder != null && mOrder.payType == PayType.PAY_TYPE_HISENSE) {
                                    //上报支付统计
                                    Log.d(TAG, "统计金额:" + orderResult.amount / 100.0 + "统计渠道:" + channel);
                                    DCVirtualCurrency.paymentSuccess(orderResult.orderID, orderResult.openOrderID, orderResult.amount / 100.0, "CNY", channel);
                                    KOReporter.onEventStatReport(QRCodeSelectActivity.this, "pay_success");
                                }
                                if (mOrder != null && mOrder.payType == PayType.PAY_TYPE_DANGBEI) {
                                    //上报支付统计
                                    Log.d(TAG, "统计金额:" + orderResult.amount / 100.0 + "统计渠道:" + channel);
                                    DCVirtualCurrency.paymentSuccess(orderResult.orderID, orderResult.openOrderID, orderResult.amount / 100.0, "CNY", channel);
                                    KOReporter.onEventStatReport(QRCodeSelectActivity.this, "pay_success");
                                }
                                if (mOrder != null && mOrder.payType == PayType.PAY_TYPE_DOMY) {
                                    //上报支付统计
                                    Log.d(TAG, "统计金额:" + orderResult.amount / 100.0 + "统计渠道:" + channel);
                                    DCVirtualCurrency.paymentSuccess(orderResult.orderID, orderResult.openOrderID, orderResult.amount / 100.0, "CNY", channel);
                                    KOReporter.onEventStatReport(QRCodeSelectActivity.this, "pay_success");
                                }

                            } else {
                                // 订单尚未完成，稍后继续查询
                                mHandler.postDelayed(mRequestOrderRunnable, 1000);
                            }
                        } else {
                            LOG.d("false arg1 = " + orderResult);
                            mHandler.removeCallbacksAndMessages(null);
                            mPayCallback.onFail(QRPayCallback.ORDER_RESUKT_FAILD, "查询订单失败");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        LOG.ee("checkOrder:errCode - %s, %s", errCode, errMsg);
                        // The message must match exactly; any other text, even with errCode -1,
                        // ends the poll as a failure.
                        if (errCode == -1 && "订单未找到或尚未完成".equals(errMsg)) {
                            mHandler.postDelayed(mRequestOrderRunnable, REPUEST_ORDER_DELAY);
                        } else {
                            hideLoading();
                            mHandler.removeCallbacksAndMessages(null);
                            mPayCallback.onFail(QRPayCallback.CHECK_ODRER_FAILD, "由于网络原因订单查询失败,请关注账户信息");
                        }
                    }
                });
    }

    /**
     * Balance reply handler; it updates the screen only while the activity is alive and not
     * finishing, and a failure leaves the screen unchanged.
     */
    private static class MyCentCallback extends CalviLioCallback<Integer> {

        WeakReference<QRCodeSelectActivity> ref;

        public MyCentCallback(QRCodeSelectActivity act) {
            ref = new WeakReference<>(act);
        }

        @Override
        public void onSuccess(String rawJson, Integer diamond) {
            QRCodeSelectActivity act = ref.get();
            if (act != null && !act.isFinishing()) {
                act.handleMyCentCallback(diamond);
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
        }
    }

    /**
     * Carries the pay type chosen at submit time to handleSumbitOrderCallback; a submit failure
     * hides loading and forwards the server's code and message to mPayCallback.
     */
    private static class SubmitOrderCallback extends CalviLioCallback<Order> {

        private WeakReference<QRCodeSelectActivity> ref;
        private int mPayType;

        public SubmitOrderCallback(QRCodeSelectActivity pAct, int pPayType) {
            ref = new WeakReference<>(pAct);
            mPayType = pPayType;
        }

        @Override
        public void onSuccess(String rawJson, Order order) {
            QRCodeSelectActivity act = ref.get();
            if (act != null && !act.isFinishing()) {
                act.handleSumbitOrderCallback(order, mPayType);
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            QRCodeSelectActivity act = ref.get();
            if (act != null && !act.isFinishing()) {
                act.hideLoading();
                act.mPayCallback.onFail(errCode, errMsg);
            }
        }
    }

    /**
     * Ends the pay screen. The codes tell failures apart: 111 is a failed order result, 222 a
     * check failure other than the not-found retry, and 333 a poll that ran out of runs. onFail
     * exits even if the activity is already finishing.
     */
    public static class QRPayCallback extends CalviLioCallback<ChargeResult> {
        public static final int ORDER_RESUKT_FAILD = 111;
        public static final int CHECK_ODRER_FAILD = 222;
        public static final int FAIL_MAX_REPUEST_ORDER = 333;
        private WeakReference<QRCodeSelectActivity> mActRef;

        public QRPayCallback(QRCodeSelectActivity pAct) {
            mActRef = new WeakReference<>(pAct);
        }

        @Override
        public void onFail(int pErrorCode, String pErrorMessage) {
            LOG.e("QRPayCallback:pErrorCode:" + pErrorCode + " pErrorMessage:" + pErrorMessage);
            if (mActRef.get() != null) {
                mActRef.get().hideLoading();
                PayUtil.exitOnPayFailed(mActRef.get(), pErrorMessage);
            }
        }

        @Override
        public void onSuccess(String pRawJson, ChargeResult pResult) {
            if (mActRef.get() != null && !mActRef.get().isFinishing()) {
                // For the four channel types, a reported success is confirmed with
                // requestCheckOrder before exiting; this direct call does not reset
                // mRequestOrderCount.
                if (pResult != null && (pResult.payType == PayType.PAY_TYPE_SHAFA || pResult.payType == PayType.PAY_TYPE_SKYWORTH || pResult.payType == PayType.PAY_TYPE_XIAOMI || pResult.payType == PayType.PAY_TYPE_CMCC_MIGU)) {
                    QRCodeSelectActivity act = mActRef.get();
                    act.requestCheckOrder();
                    act.showLoadingOnResume();
                } else {
                    PayUtil.exitOnPaySuccess(mActRef.get(), pResult);
                }
            }
        }
    }

    /**
     * Confirm button shown by checkChannelRule; it submits with the pay type that rule fixed and
     * reports a stat event named after the channel it reads again on each click.
     */
    private class ConfirmBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String channel = AppBasicUtils.getKOChannel(QRCodeSelectActivity.this);
            KOReporter.onEventStatReport(QRCodeSelectActivity.this, "onClick_Tv_Pay_" + channel);
            pay(mChargeOrder.payType, Const.QR_TYPE_CHANNEL);
        }
    }

    /**
     * Posted on mHandler to drive the poll; it holds the activity weakly and does nothing once the
     * screen is gone or finishing.
     */
    private static class RequestOrderRunnable implements Runnable {

        private WeakReference<QRCodeSelectActivity> ref;

        public RequestOrderRunnable(QRCodeSelectActivity act) {
            ref = new WeakReference<>(act);
        }

        @Override
        public void run() {
            QRCodeSelectActivity act = ref.get();
            if (act != null && !act.isFinishing()) {
                if (act.mRequestOrderCount < MAX_REPUEST_ORDER && !act.mRequestOrderSuccess) {
                    LOG.d("runnable requestCheckOrder()");
                    act.requestCheckOrder();
                    // The count rises right after the asynchronous request is sent, so when
                    // requestCheckOrder's reply reposts this runnable the next run already sees
                    // the new value.
                    act.mRequestOrderCount++;
                } else {
                    LOG.d("runnable callback onfail");
                    // Reached when four checks are used or success is already flagged; it fails
                    // through mPayCallback and clears any other pending runs.
                    act.mPayCallback.onFail(QRPayCallback.FAIL_MAX_REPUEST_ORDER, "由于网络原因订单查询失败,请关注账户信息");
                    act.mHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }
}

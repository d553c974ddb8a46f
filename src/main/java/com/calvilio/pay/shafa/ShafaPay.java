/*
 * Runs one payment through the TVPayment SDK. processOrder initialises the SDK with credentials
 * taken from the order, builds a PayInfo from order fields and passes it to TVPayment.create with
 * a status callback. That callback turns SDK status codes into calls on pCallback, KOReporter stat
 * events and, on success, a DCVirtualCurrency record. The channel field is written at the start of
 * each processOrder call and read later inside the callback, so a second order started before the
 * first one finishes replaces it. onOrderCreate only forwards to processOrder.
 */
package com.calvilio.pay.shafa;

import android.app.Activity;
import android.widget.Toast;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.stat.KOReporter;
import cn.elreza.ko.util.AppBasicUtils;

import com.dataeye.bdplugin.DCVirtualCurrency;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;
import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沙发支付
 *
 */
public class ShafaPay implements IPay {
    private static final Logger LOG = Logger.getLogger(ShafaPay.class);

    /**
     * 沙发充值界面的请求码
     */
    public static final int REQUEST_PAY_CASH_CODE = 6;
    public static final int CHARGING_DURATION = -1;

    private static final int HIVEVIEW_REQUEST_CODE = 10001;

    private static final String USER_ACCONUT = "userAccount";
    private static final String ID = "id";
    private static final String LOGIN_STATE = "loginState";

    /**
     * Set from AppBasicUtils.getKOChannel on each call and read only by the success branch.
     */
    private String channel;

    @Override
    public void processOrder(final Activity pActivity, final Order pOrder, final CalviLioCallback<ChargeResult> pCallback) {
        // extInfo_3 and extInfo_4 become the app id and secret for TVPayment.init, which runs
        // before create on every call.
        String appid = pOrder.extInfo_3;
        String secret = pOrder.extInfo_4;
        channel = AppBasicUtils.getKOChannel(pActivity);
        TVPayment.init(pActivity, appid, secret);

        PayInfo tvPayInfo = new PayInfo();
        JSONObject customData = new JSONObject();
        // If put throws, the trace is only printed, and customData is still attached without an
        // orderID entry.
        try {
            customData.put("orderID", pOrder.getOrderID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvPayInfo.setCustomData(customData);
        tvPayInfo.setName(pOrder.extInfo_2);
        tvPayInfo.setQuantity(1);
        tvPayInfo.setNotifyUrl(pOrder.callbackInfo);
        // Amounts are in cents, so dividing by 100f gives yuan as a float: 1500 becomes 15.0.
        tvPayInfo.setPrice((pOrder.amount) / 100f);
        TVPayment.create(tvPayInfo, new TVPayment.Callback() {
            @Override
            public void onStatusChanged(int status, PayInfo payInfo) {
                // Statuses other than -1, 1, 2, 11 and 12 match no case, so pCallback is never
                // called for them.
                switch (status) {
                    case -1:
                        LOG.d("订单取消: 订单号 " + payInfo.getCallbackOrderID());
                        // A cancellation reaches pCallback as a failure, with the same code, 222,
                        // and message as status 12.
                        pCallback.onFail(222, "支付失败");
                        KOReporter.onEventStatReport(pActivity, "pay_fail", "沙发:支付取消");
                        break;
                    case 1:
                        LOG.d("订单创建成功 " + payInfo.getCallbackOrderID());
                        break;
                    // A failure to create the order shows a toast and fails pCallback, but unlike
                    // cases -1 and 12 it sends no stat event.
                    case 2:
                        LOG.d("订单创建失败");
                        Toast.makeText(pActivity,"订单信息请求出错",Toast.LENGTH_SHORT).show();
                        pCallback.onFail(222, "支付失败");
                        break;
                    case 11:
                        LOG.d("支付成功 订单号" + payInfo.getCallbackOrderID());
                        // The result is built from the original order, not from payInfo, so it
                        // carries the requested amount in cents.
                        ChargeResult result = new ChargeResult();
                        result.userID = pOrder.userID;
                        result.gameID = pOrder.gameID;
                        result.orderID = pOrder.orderID;
                        result.payType = pOrder.payType;
                        result.amount = pOrder.amount;

                        KOReporter.onEventStatReport(pActivity, "pay_success");
                        // The order ID goes in twice, and the amount is converted back to yuan, so
                        // 1500 cents is sent as 15.0.
                        DCVirtualCurrency.paymentSuccess(result.orderID, result.orderID, result.amount / 100.0, "CNY", channel + "");
                        pCallback.onSuccess(result.toJson(), result);
                        break;
                    case 12:
                        LOG.d("支付失败 订单号 " + payInfo.getCallbackOrderID());
                        pCallback.onFail(222, "支付失败");
                        KOReporter.onEventStatReport(pActivity, "pay_fail", "沙发:支付失败");
                        break;
                }
            }
        });
    }

    @Override
    public void onOrderCreate(final Activity pActivity, final Order pOrder, final CalviLioCallback<ChargeResult> pCallback) {
        processOrder(pActivity, pOrder, pCallback);
    }


}

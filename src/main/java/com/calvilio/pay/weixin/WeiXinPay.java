/*
 * Starts a WeChat in-app payment by turning the order's payInfo JSON into a PayReq and passing it
 * to the WeChat SDK. onOrderCreate first stores the order on WXPayEntryActivity, then runs
 * processOrder. A parse failure or a rejected send is reported through the callback with code -1,
 * and a successful send calls nothing here.
 */
package com.calvilio.pay.weixin;

import android.app.Activity;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;
import com.calvilio.pay.ui.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端微信支付
 */
public class WeiXinPay implements IPay {

    public static final String TAG = "WeiXinPay";

    @Override
    public void processOrder(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        PayReq req = genPayReq(pOrder);
        if (req == null) {
            pCallback.onFail(-1, "无法创建微信支付");
            return;
        }
        // The API is built on the application context and registered under the appId read from
        // payInfo, before sendReq is called.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(pActivity.getApplication(), null);
        msgApi.registerApp(req.appId);
        boolean res = msgApi.sendReq(req);
        // Only a false return from sendReq is reported here; when it returns true the callback is
        // not called.
        if (!res) {
            pCallback.onFail(-1, "充值失败");
        }
    }

    @Override
    public void onOrderCreate(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        WXPayEntryActivity.setOrder(pOrder);
        processOrder(pActivity, pOrder, pCallback);
    }

    private PayReq genPayReq(Order pOrder) {
        try {
            // Malformed payInfo throws JSONException, which makes this method return null.
            // optString returns an empty string for a missing key, so absent fields do not fail
            // here.
            JSONObject payinfoJson = new JSONObject(pOrder.payInfo);
            PayReq req = new PayReq();
            req.appId = payinfoJson.optString("appid");
            req.partnerId = payinfoJson.optString("partnerid");
            req.prepayId = payinfoJson.optString("prepayid");
            // The package value is fixed rather than read from payInfo.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = payinfoJson.optString("noncestr");
            req.sign = payinfoJson.optString("sign");
            req.timeStamp = payinfoJson.optString("timestamp");
            return req;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}

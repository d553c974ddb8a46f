/*
 * Builds requests for the pay host and runs them as POSTs through CalviLioRequestWorker, turning
 * the worker's three outcomes into calls on the caller's CalviLioCallback. submitOrder sends an
 * order built from a ChargeOrder plus device and app identifiers, and reports success or failure.
 * getMyDiamondCent reads the user's bag and reduces it to a single diamond balance in cents. Each
 * call creates its own request and worker, so the methods share no state.
 */
package com.calvilio.pay.util;

import android.content.Context;

import cn.elreza.ko.net.Response;
import cn.elreza.ko.util.DeviceBasicUtils;

import com.calvilio.currency.sdk.bean.Bag;
import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.currency.sdk.bean.Product;
import com.calvilio.http.Api;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.http.CalviLioRequest;
import com.calvilio.http.CalviLioRequestWorker;
import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.pay.misc.AppInfo;

/**
 * Static wrappers for payment server calls. Results always arrive through the given
 * CalviLioCallback, which must be non-null.
 */
public class CalviLio_API {

    public static final void submitOrder(Context pContext,
            ChargeOrder pChargeOrder, final CalviLioCallback<Order> asyncCallBack) {
        // Uses API version 3, while the bag query below uses version 4. The ChargeOrder must be
        // non-null, since every field is read from it without checks.
        CalviLioRequest req = new CalviLioRequest(Api.HOSTID_PAY, Api.VERSION_3, Api.SubmitOrder);
        req.put("userID", pChargeOrder.userID);
        req.put("token", pChargeOrder.token);
        // pid and gameID both carry the ChargeOrder's gameID.
        req.put("pid", pChargeOrder.gameID);
        req.put("gameID", pChargeOrder.gameID);
        req.put("payType", pChargeOrder.payType);
        req.put("amount", pChargeOrder.amount);
        req.put("openOrderID", pChargeOrder.openOrderID);
        req.put("openExtend", pChargeOrder.openExtend);
        req.put("openNotifyURL", pChargeOrder.openNotifyURL);
        // imei, mac and deviceID come from DeviceBasicUtils for the given context; the mac field
        // is filled from getUDID.
        req.put("imei", DeviceBasicUtils.getIMEI(pContext));
        req.put("mac", DeviceBasicUtils.getUDID(pContext));
        req.put("deviceID", DeviceBasicUtils.getDeviceId(pContext));
        // The boolean is sent as the string 1 or 0.
        req.put("needSpend", pChargeOrder.needSpend ? "1" : "0");
        req.put("packageName", pContext.getApplicationInfo().packageName);
        req.put("extent_1", pChargeOrder.subject);
        req.put("extent_2", pChargeOrder.desciption);
        // Build info comes from the static AppInfo fields, read at call time.
        req.put("version", AppInfo.versionCode);
        req.put("versionName", AppInfo.versionName);

        CalviLioRequestWorker<Order> reqWorker = new CalviLioRequestWorker<>();
        reqWorker.doPostRequest(pContext, req, Order.class, new SimpleRequestCallback<Order>() {

            @Override
            public void onResponseSucceed(Response<Order> pResult) {
                // On success the caller gets both the raw JSON body and the parsed Order.
                asyncCallBack.onSuccess(pResult.rawJson, pResult.data);
            }

            @Override
            public void onRequestError(int pErrorCode, String pErrMsg) {
                // Request errors and server-side failures both end in onFail, carrying either the
                // transport error code or the server's code and message.
                asyncCallBack.onFail(pErrorCode, pErrMsg);
            }

            @Override
            public void onResponseFailure(Response<Order> pResult) {
                asyncCallBack.onFail(pResult.code, pResult.message);
            }
        });
    }

    public static final void getMyDiamondCent(Context pContext,
            int pUserID, String pToken, final CalviLioCallback<Integer> pCallback) {
        // gameID is sent as 0 here, while submitOrder sends the order's game.
        CalviLioRequest req = new CalviLioRequest(Api.HOSTID_PAY, Api.VERSION_4, Api.getMyPacket);
        req.put("userID", pUserID);
        req.put("token", pToken);
        req.put("gameID", 0);

        CalviLioRequestWorker<Bag> reqWorker = new CalviLioRequestWorker<>();
        reqWorker.doPostRequest(pContext, req, Bag.class, new SimpleRequestCallback<Bag>() {
            @Override
            public void onResponseSucceed(Response<Bag> pResult) {
                // The result stays 0 when the bag is null, has no products, or has no product with
                // ID 100. Because of the break, only the first matching product counts.
                int diamondCentCount = 0;
                if (pResult.data != null && pResult.data.products != null) {
                    for (Product product : pResult.data.products) {
                        // 100 为钻石商品ID
                        if (product.productID == 100) {
                            //优先使用diamondCent字段，不能获取diamondCent时按count计算
                            if (product.diamondCent > 0) {
                                diamondCentCount = product.diamondCent;
                            } else {
                                // When diamondCent is 0 or negative, the count is scaled by 100;
                                // for example, a count of 3 gives 300.
                                diamondCentCount = product.count * 100;
                            }
                            break;
                        }
                    }
                }
                // The JSON string is built here rather than taken from the response, so on this
                // path callers receive only the single diamondCent field.
                pCallback.onSuccess("{\"diamondCent\":" + diamondCentCount + "}",
                        diamondCentCount);
            }

            @Override
            public void onRequestError(int pErrorCode, String pErrMsg) {
                // Errors and server failures are delivered through onSuccess with 0, so the caller
                // cannot tell them apart from an empty bag, and this method never calls onFail.
                pCallback.onSuccess("{\"diamondCent\":0}", 0);
            }

            @Override
            public void onResponseFailure(Response<Bag> pResult) {
                pCallback.onSuccess("{\"diamondCent\":0}", 0);
            }
        });
    }

}

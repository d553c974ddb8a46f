package com.baidu.platformsdk.pay;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Stand-in for the Baidu platform SDK (billing, not rebuilt). queryUser gives the device's user for
 * an app with an id and key; pay never takes money: a bad order fails (-3002), any other is
 * cancelled by the user (-3001).
 */
public class BDPaySDK {
    public static void queryUser(Activity activity, BDApp app, ICallback<BDUser> callback) {
        if (app.appID <= 0 || TextUtils.isEmpty(app.appKey)) {
            callback.onCallback(-2001, "应用未授权", null);
        } else {
            callback.onCallback(0, "", new BDUser("tv-user", "0"));
        }
    }

    public static void pay(Activity activity, BDApp app, PayOrderInfo order, Object extra, ICallback<PayOrderInfo> callback) {
        if (order.amount <= 0 || TextUtils.isEmpty(order.cooperatorOrderSerial)) {
            callback.onCallback(-3002, "订单信息错误", null);
        } else {
            callback.onCallback(-3001, "用户取消", null);
        }
    }
}

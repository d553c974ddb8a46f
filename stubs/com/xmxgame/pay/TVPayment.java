package com.xmxgame.pay;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Shafa TV pay SDK (billing, not rebuilt): create takes no money; without app key
 * and secret or with no price the order is not created (2), otherwise it is created (1) and then
 * cancelled by the user (-1).
 */
public class TVPayment {
    public interface Callback {
        void onStatusChanged(int status, PayInfo payInfo);
    }

    private static String sAppKey;
    private static String sSecret;
    private static int sNextOrder;

    public static void init(Context context, String appKey, String secret) {
        sAppKey = appKey;
        sSecret = secret;
    }

    public static void create(PayInfo info, Callback callback) {
        if (TextUtils.isEmpty(sAppKey) || TextUtils.isEmpty(sSecret) || info.price <= 0) {
            callback.onStatusChanged(2, info);
            return;
        }
        info.callbackOrderID = "shafa-" + (++sNextOrder);
        callback.onStatusChanged(1, info);
        callback.onStatusChanged(-1, info);
    }
}

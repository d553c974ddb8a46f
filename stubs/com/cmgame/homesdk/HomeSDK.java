package com.cmgame.homesdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Migu home SDK (billing, not rebuilt): pay takes no money; before
 * initGameBilling or without a billing index it fails (1), otherwise the user cancels (2). The
 * result goes to the callback registered last.
 */
public class HomeSDK {
    private HomeSDKCallback callback;
    private boolean billingReady;

    private HomeSDK(HomeSDKCallback callback) {
        this.callback = callback;
    }

    public static HomeSDK getInstance(GameInfo info, HomeSDKCallback callback, Context context) {
        return new HomeSDK(callback);
    }

    public void initGameBilling(Activity activity) {
        billingReady = true;
    }

    public void registerSDKCallback(HomeSDKCallback callback) {
        this.callback = callback;
    }

    public void pay(PaymentInfo info, Activity activity) {
        boolean bad = !billingReady || TextUtils.isEmpty(info.billingIndex);
        callback.onPayResult(new PayResultInfo(bad ? 1 : 2));
    }

    public void exitGame() {
        billingReady = false;
    }
}

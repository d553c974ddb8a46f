package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Stand-in for the Xiaomi game center SDK (billing, not rebuilt): miUniPay takes no money; a bad
 * purchase fails (-18003), any other is cancelled by the user (-18004).
 */
public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        boolean bad = info.getAmount() <= 0 || TextUtils.isEmpty(info.getCpOrderId());
        listener.finishPayProcess(bad ? -18003 : -18004);
    }
}

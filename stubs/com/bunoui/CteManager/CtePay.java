package com.bunoui.CteManager;

import android.app.Activity;
import android.text.TextUtils;

import com.bunoui.callback.CtePayCallBack;

/**
 * Stand-in for the Tianyi zone SMS billing SDK (billing, not rebuilt): no SMS is sent; without
 * init it fails (1), otherwise the user cancels (2).
 */
public class CtePay {
    private final CtePayCallBack callBack;
    private String appid;

    public CtePay(Activity activity, CtePayCallBack callBack) {
        this.callBack = callBack;
    }

    public void init(String apSecret, String appid, String channelId, String appName, String csPhoneNum) {
        this.appid = appid;
    }

    public void pay(String chargeId, String requestId, String price, int priceType, String exData, String chargeName) {
        if (TextUtils.isEmpty(appid)) {
            callBack.execute(1, "未初始化");
        } else {
            callBack.execute(2, "用户取消");
        }
    }
}

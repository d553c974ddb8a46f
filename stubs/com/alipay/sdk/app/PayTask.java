package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Stand-in for the Alipay app-pay SDK (billing, not rebuilt): pay takes no money and answers in
 * the SDK's result form, resultStatus 4000 (failed) for empty order info, else 6001 (cancelled by
 * the user).
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

package com.calvilio.pay.util;

import android.content.Intent;
import android.text.TextUtils;

import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.Order;
import com.google.gson.Gson;

/**
 * Reads the orders handed to the pay screens: the ChargeOrder as CalviLioCurrency puts it (a
 * Serializable extra "ChargeOrder"), the Order as YiSDKPay puts it (JSON text in "Order").
 */
public class IntentUtil {

    public static ChargeOrder getChargeOrderFromIntent(Intent pIntent) {
        Object order = pIntent == null ? null : pIntent.getSerializableExtra("ChargeOrder");
        return order instanceof ChargeOrder ? (ChargeOrder) order : null;
    }

    public static Order getOrderFromIntent(Intent pIntent) {
        String json = pIntent == null ? null : pIntent.getStringExtra("Order");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Order.class);
    }
}

package com.dataeye.bdplugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DataEye's payment statistics API (an outside service): it records each payment it
 * is given as "orderID:amount:currency:channel".
 */
public class DCVirtualCurrency {
    public static final List<String> payments = new ArrayList<String>();

    public static void paymentSuccess(String orderID, String iapID, double amount, String currencyType, String paymentType) {
        payments.add(orderID + ":" + amount + ":" + currencyType + ":" + paymentType);
        Log.d("DataEye", "payment " + orderID + " " + iapID + " " + amount + " " + currencyType + " " + paymentType);
    }
}

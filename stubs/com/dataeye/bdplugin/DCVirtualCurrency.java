package com.dataeye.bdplugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DataEye's virtual currency API (an outside service): it records each payment it is
 * told of, as "orderId amount currency paymentType".
 */
public class DCVirtualCurrency {
    public static final List<String> payments = new ArrayList<String>();

    public static void paymentSuccess(String orderId, String iapId, double amount, String currencyType, String paymentType) {
        payments.add(orderId + " " + amount + " " + currencyType + " " + paymentType);
        Log.d("DataEye", "paymentSuccess " + orderId + " " + iapId + " " + amount + " " + currencyType + " " + paymentType);
    }
}

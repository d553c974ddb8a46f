/*
 * Decides whether a payment type is offered for a charge order, using two static overrides. A
 * non-empty excludePayTypes replaces the order's own exclusion list, and a non-zero
 * specifiedPayType overwrites the order's payType as a side effect of each call. The order's own
 * payType is never hidden.
 */
package com.calvilio.pay;

import android.text.TextUtils;

import cn.elreza.ko.log.Logger;

import com.calvilio.currency.sdk.bean.ChargeOrder;

public class PayConfig{
	private static final Logger LOG = Logger.getLogger(PayConfig.class);

	public static String excludePayTypes;
	public static int specifiedPayType;

	public static boolean shouldShowPayType(ChargeOrder pChargeOrder, int pPayType2Check){
		boolean shouldShow = true;
		String excludeTypes = pChargeOrder.excludePayTypes;
		if(!TextUtils.isEmpty(excludePayTypes)){
			excludeTypes = excludePayTypes;
		}

		if(specifiedPayType != 0){
			pChargeOrder.payType = specifiedPayType;
		}

		// Example: with excludeTypes "3,5" and order payType 5, checking 3 returns false and
		// checking 5 returns true. Entries are not trimmed, so " 3" never matches 3.
		if("all".equalsIgnoreCase(excludeTypes) && pPayType2Check != pChargeOrder.payType){
			shouldShow = false;
		} else if(!TextUtils.isEmpty(excludeTypes)){
			String[] types = excludeTypes.split("\\,");
			for(String t : types) {
				if (t.equalsIgnoreCase(String.valueOf(pPayType2Check)) && pPayType2Check != pChargeOrder.payType) {
					shouldShow = false;
					break;
				}
			}
		}
		LOG.ii("shouldShowPayType(%s): %s, excludeTypes: %s", pPayType2Check, shouldShow, excludeTypes);
		return shouldShow;
	}
}

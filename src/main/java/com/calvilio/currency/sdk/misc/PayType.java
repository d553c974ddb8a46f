package com.calvilio.currency.sdk.misc;

/**
 * The currency SDK's pay type codes; com.calvilio.pay.misc.PayType holds them all.
 */
public class PayType {
}

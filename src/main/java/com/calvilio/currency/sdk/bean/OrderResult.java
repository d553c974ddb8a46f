package com.calvilio.currency.sdk.bean;

/**
 * An order's state from clientCheckOrder.do; status 1 or 2 means paid.
 */
public class OrderResult {
    public String orderID;
    public String openOrderID;
    public int amount;
    public int status;
}

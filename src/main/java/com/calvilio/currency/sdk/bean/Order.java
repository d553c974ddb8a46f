package com.calvilio.currency.sdk.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * An order created by the pay server (submitOrder.do). result 1001 means it was paid from the
 * diamond balance at once; otherwise payURL, payInfo, callbackInfo and extInfo_1..4 carry what the
 * chosen channel needs. Amounts are in cents.
 */
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;

    public int result;
    public String orderID;
    public int userID;
    public int gameID;
    public int payType;
    public int amount;
    public int realAmount;
    public String payURL;
    public String payInfo;
    public String callbackInfo;
    public String extInfo_1;
    public String extInfo_2;
    public String extInfo_3;
    public String extInfo_4;

    public String getOrderID() {
        return orderID;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}

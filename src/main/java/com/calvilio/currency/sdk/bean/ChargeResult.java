package com.calvilio.currency.sdk.bean;

import com.google.gson.Gson;

/**
 * A paid charge as reported back to the game. Amounts are in cents.
 */
public class ChargeResult {
    public int userID;
    public int gameID;
    public String orderID;
    public int payType;
    public int amount;

    public String toJson() {
        return new Gson().toJson(this);
    }

    /** null for a null or empty text. */
    public static ChargeResult fromJson(String pJson) {
        return new Gson().fromJson(pJson, ChargeResult.class);
    }
}

package com.xmxgame.pay;

import org.json.JSONObject;

/** Stand-in for the Shafa TV pay SDK's payment (billing SDK, not rebuilt). */
public class PayInfo {
    JSONObject customData;
    String name;
    int quantity;
    String notifyUrl;
    float price;
    String callbackOrderID;

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCallbackOrderID() {
        return callbackOrderID;
    }
}

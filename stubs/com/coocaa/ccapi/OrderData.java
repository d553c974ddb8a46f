package com.coocaa.ccapi;

/** Stand-in for the Skyworth (Coocaa) pay center's order (billing SDK, not rebuilt). */
public class OrderData {
    String appcode;
    String productName;
    String productType;
    String specialType;
    String tradeId;
    float amount;

    public void setappcode(String appcode) {
        this.appcode = appcode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setamount(float amount) {
        this.amount = amount;
    }
}

package com.baidu.platformsdk.pay;

/** Stand-in for the Baidu platform SDK's pay order (billing SDK, not rebuilt). */
public class PayOrderInfo {
    float amount;
    String productName;
    String extInfo;
    String cooperatorOrderSerial;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }
}

package com.baidu.platformsdk.pay;

/** Stand-in for the Baidu platform SDK's app credentials (billing SDK, not rebuilt). */
public class BDApp {
    int appID;
    String appKey;

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}

package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's reply base: errCode 0 ok, -1 failed, -2 cancelled by the user. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}

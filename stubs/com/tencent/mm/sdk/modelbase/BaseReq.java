package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's request base (billing SDK, not rebuilt). */
public abstract class BaseReq {
    public abstract int getType();
}

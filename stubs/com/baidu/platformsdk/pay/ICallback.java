package com.baidu.platformsdk.pay;

/** Stand-in for the Baidu platform SDK's result callback (billing SDK, not rebuilt). */
public interface ICallback<T> {
    void onCallback(int resultCode, String resultDesc, T extraData);
}

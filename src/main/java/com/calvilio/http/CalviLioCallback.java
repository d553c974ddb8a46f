package com.calvilio.http;

/**
 * The SDK's result: the raw JSON with its parsed value, or a failure code and message. A class,
 * as the pay screens extend it.
 */
public abstract class CalviLioCallback<T> {
    public abstract void onSuccess(String rawJson, T result);

    public abstract void onFail(int code, String msg);
}

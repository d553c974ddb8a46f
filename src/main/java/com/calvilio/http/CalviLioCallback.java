package com.calvilio.http;

/**
 * The SDK's result: the raw JSON with its parsed value, or a failure code and message.
 */
public interface CalviLioCallback<T> {
    void onSuccess(String rawJson, T result);

    void onFail(int code, String msg);
}

package cn.elreza.ko.net;

/**
 * What a {@link KORequestWorker} reports, on the main thread: beforeRequestStart, then one of
 * onResponseSucceed (status 0), onResponseFailure (another status) or onRequestError (transport or
 * parse error), then afterResponseEnd.
 */
public interface KOResponseCallback<T> {
    void beforeRequestStart();

    void onLoading(long current, long total);

    void onResponseSucceed(T result);

    void onResponseFailure(T result);

    void onRequestError(int errorCode, String errorMsg);

    void onRequestCancelled();

    void afterResponseEnd();
}

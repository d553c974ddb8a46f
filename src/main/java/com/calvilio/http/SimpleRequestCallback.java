/*
 * Gives every KOResponseCallback method an empty body, so anonymous subclasses such as those in
 * CalviLioCurrency and UserManager override only the outcomes they handle; any outcome not
 * overridden is silently dropped.
 */
package com.calvilio.http;

import cn.elreza.ko.net.KOResponseCallback;
import cn.elreza.ko.net.Response;

/**
 * A {@link KOResponseCallback} that does nothing; callers override what they need.
 */
public class SimpleRequestCallback<T> implements KOResponseCallback<Response<T>> {
    @Override
    public void beforeRequestStart() {
    }

    @Override
    public void onLoading(long current, long total) {
    }

    @Override
    public void onResponseSucceed(Response<T> result) {
    }

    @Override
    public void onResponseFailure(Response<T> result) {
    }

    @Override
    public void onRequestError(int errorCode, String errorMsg) {
    }

    @Override
    public void onRequestCancelled() {
    }

    @Override
    public void afterResponseEnd() {
    }
}

package com.calvilio.http;

import cn.elreza.ko.net.KORequestWorker;

/**
 * Sends {@link CalviLioRequest}s as {@link KORequestWorker} does.
 */
public class CalviLioRequestWorker<T> extends KORequestWorker<T> {
}

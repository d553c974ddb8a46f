package com.calvilio.http;

import cn.elreza.ko.net.KORequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to one of the SDK's hosts ({@link Api#getHost}) under its version path
 * ({@link Api#getVersion}); putAsGET parameters go in the URL's query whatever the method.
 */
public class CalviLioRequest extends KORequest {
    private final Map<String, String> mGetParams = new LinkedHashMap<String, String>();

    public CalviLioRequest(int pHostID, int pVersion, String pRelative) {
        super(Api.getHost(pHostID), Api.getVersion(pVersion), pRelative);
    }

    public void putAsGET(String pKey, String pValue) {
        mGetParams.put(pKey, pValue);
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        try {
            return mGetParams.isEmpty() ? url : url + "?" + encode(mGetParams);
        } catch (Exception e) {
            return url;
        }
    }
}

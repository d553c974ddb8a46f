package com.calvilio.engine.sdk;

import android.content.Context;

import cn.elreza.ko.log.Logger;

/**
 * The SDK engine: started by the application, shut down when the game's activity goes away.
 */
public class CalviLioEngine {
    private static final Logger LOG = Logger.getLogger(CalviLioEngine.class);
    private static final CalviLioEngine sInstance = new CalviLioEngine();
    private Context mContext;

    public static CalviLioEngine getInstance() {
        return sInstance;
    }

    public void init(Context pContext) {
        mContext = pContext.getApplicationContext();
        LOG.d("CalviLioEngine init");
    }

    public void uninit() {
        mContext = null;
        LOG.d("CalviLioEngine uninit");
    }
}

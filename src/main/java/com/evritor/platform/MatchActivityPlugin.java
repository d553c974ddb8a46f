package com.evritor.platform;

import android.app.Activity;
import android.os.Bundle;

import com.calvilio.engine.sdk.CalviLioEngine;
import com.calvilio.user.sdk.CalviLioConfig;
import com.evritor.plugin.ActivityPlugin;

/**
 * Lifecycle hooks: hands the launch intent to CalviLio on create and shuts the engine down on
 * destroy.
 */
public class MatchActivityPlugin extends ActivityPlugin
{
    @Override
    protected void onCreate(Bundle bundle, Activity activity)
    {
        super.onCreate(bundle, activity);
        // 处理启动 Intent
        CalviLioConfig.handleIntent(activity.getIntent());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        //注销
        CalviLioEngine.getInstance().uninit();
    }
}

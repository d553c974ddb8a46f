package com.evritor.app;

import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.elreza.ko.log.LogLevel;
import cn.elreza.ko.log.Logger;

import com.calvilio.engine.sdk.CalviLioEngine;
import com.evritor.platform.MatchActivityPlugin;
import com.evritor.plugin.PluginCollection;
import com.evritor.plugin.PluginNormal;
import com.evritor.tool.Tool;

/**
 * MatchVS的 Application 模板，如有需要可在整个类继承使用
 */
public class YJApplication extends YJBaseApplication {
    /**
     * Every app built on this template gets MatchActivityPlugin inside a PluginNormal collection.
     */
    @Override
    public PluginCollection AddPlugin() {
        Tool.Log("CalviLioApplication AddPlugin:");
        PluginCollection pc = new PluginNormal();
        pc.GetManager().AddPlugin(new MatchActivityPlugin());
        return pc;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            //读取 AndroidManifest.xml 中配置的 meta-data

            Bundle applicationMetaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Only CalviLio_DEBUG equal to 1 turns on debug logging; a missing key, or no meta-data
            // at all, turns logging off.
            boolean isDebug = applicationMetaData != null && applicationMetaData.getInt("CalviLio_DEBUG") == 1;
            Logger.setGlobalLogLevel(isDebug ? LogLevel.LOG_LEVEL_DEBUG : LogLevel.LOG_LEVEL_OFF);

            Tool.Log("CalviLioApplication setDebug:" + isDebug);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //CalviLio SDK 初始化
        CalviLioEngine.getInstance().init(this);
    }
}

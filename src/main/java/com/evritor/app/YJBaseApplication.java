/*
 * Subclasses supply their plugin set through AddPlugin, which attachBaseContext calls exactly once
 * and stores. Every later lifecycle callback is routed to that set's manager.
 */
package com.evritor.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.evritor.plugin.PluginCollection;
import com.evritor.plugin.PluginManager;

/**
 * The application template: builds the plugin collection of {@link #AddPlugin()} and forwards the
 * application's lifecycle to its application plugins.
 */
public abstract class YJBaseApplication extends Application {
    private PluginCollection mPlugins;

    public abstract PluginCollection AddPlugin();

    public PluginManager GetPlugin() {
        return mPlugins.GetManager();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The application is registered before AddPlugin runs, so plugin setup can already reach
        // it through GlobalManager.GetApplication.
        GlobalManager.SetApplication(this);
        mPlugins = AddPlugin();
        GetPlugin().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GetPlugin().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        // Plugins hear termination and configuration changes before the framework handles them,
        // but hear creation only after super.onCreate.
        GetPlugin().onApplicationTerminate();
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        GetPlugin().onApplicationConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
}

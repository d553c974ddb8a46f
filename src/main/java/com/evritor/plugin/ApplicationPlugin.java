/*
 * Base class with empty hooks, so a subclass overrides only the lifecycle steps it needs.
 */
package com.evritor.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A plugin that follows the application's lifecycle.
 */
public abstract class ApplicationPlugin {
    protected void attachBaseContext(Context base) {
    }

    protected void onCreate(Application application) {
    }

    protected void onTerminate() {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }
}

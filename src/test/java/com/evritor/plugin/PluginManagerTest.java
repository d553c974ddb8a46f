/*
 * Registers one activity plugin twice and one application plugin with a PluginManager, fires each
 * lifecycle method once, then removes the activity plugin and fires start again. The recorded list
 * shows each event reaching only the plugin kind that handles it, once and in call order, and
 * nothing reaching a removed plugin.
 */
package com.evritor.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginManagerTest {
    /**
     * Both plugin classes below are inner classes appending to this list, so its order is the
     * order in which PluginManager delivered the events.
     */
    final List<String> calls = new ArrayList<>();

    class Act extends ActivityPlugin {
        /**
         * onCreate alone calls super before recording; the other overrides only record.
         */
        @Override protected void onCreate(Bundle b, Activity a) { super.onCreate(b, a); calls.add("create"); }
        @Override protected void onStart() { calls.add("start"); }
        @Override protected void onResume() { calls.add("resume"); }
        @Override protected void onRestart() { calls.add("restart"); }
        @Override protected void onPause() { calls.add("pause"); }
        @Override protected void onStop() { calls.add("stop"); }
        @Override protected void onDestroy() { calls.add("destroy"); }
        @Override protected void onNewIntent(Intent i) { calls.add("intent"); }
        /**
         * Appends the first int argument, so the 7 passed in the test shows as result7.
         */
        @Override protected void onActivityResult(int r, int c, Intent i) { calls.add("result" + r); }
        @Override protected void onConfigurationChanged(Configuration c) { calls.add("config"); }
    }

    class App extends ApplicationPlugin {
        @Override protected void attachBaseContext(Context base) { calls.add("attach"); }
        @Override protected void onCreate(Application a) { calls.add("appCreate"); }
        @Override protected void onTerminate() { calls.add("terminate"); }
        @Override protected void onConfigurationChanged(Configuration c) { calls.add("appConfig"); }
    }

    @Test
    public void forwardsActivityAndApplicationLifecycleToEachPluginOnce() {
        PluginManager pm = new PluginManager();
        ActivityPlugin act = new Act();
        pm.AddPlugin(act);
        // Adding the same plugin again must not double its events: the list holds one create, one
        // start and so on.
        pm.AddPlugin(act);
        pm.AddPlugin(new App());
        // Null arguments are fine here because the overrides ignore them.
        pm.onApplicationAttachBaseContext(null);
        pm.onApplicationCreate(null);
        pm.onActivityCreate(null, null);
        pm.onActivityStart();
        pm.onActivityResume();
        pm.onActivityNewIntent(new Intent());
        pm.onActivityResult(7, 0, null);
        pm.onActivityConfigurationChanged(null);
        // Activity and application configuration changes go to different plugins and show as
        // config and appConfig.
        pm.onApplicationConfigurationChanged(null);
        pm.onActivityPause();
        pm.onActivityStop();
        pm.onActivityRestart();
        pm.OnActivityDestroy();
        pm.onApplicationTerminate();
        pm.RemovePlugin(act);
        // After removal this start must not be recorded, so the list holds start only once.
        pm.onActivityStart();
        assertEquals(asList("attach", "appCreate", "create", "start", "resume", "intent", "result7", "config", "appConfig",
                "pause", "stop", "restart", "destroy", "terminate"), calls);
    }
}

/*
 * Forwards each Activity lifecycle event to the plugin collection held by the application in
 * GlobalManager. For start, resume, restart, pause, stop and new intent, the plugin is called
 * after super. For destroy, activity results and configuration changes, the plugin is called
 * before super.
 */
package com.evritor.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evritor.activity.UnityPlayerActivity;


/**
 * MatchVS的 Activity 模板，如有需要可在整个类继承使用
 */
public class YJBaseActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered in GlobalManager before the plugin's onActivityCreate runs,
        // so it is already set when the plugin is notified.
        GlobalManager.SetActivity(this);
        GlobalManager.GetApplication().GetPlugin().onActivityCreate(savedInstanceState, this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        GlobalManager.GetApplication().GetPlugin().onActivityStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GlobalManager.GetApplication().GetPlugin().onActivityNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalManager.GetApplication().GetPlugin().onActivityResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GlobalManager.GetApplication().GetPlugin().onActivityRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GlobalManager.GetApplication().GetPlugin().onActivityStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalManager.GetApplication().GetPlugin().onActivityPause();
    }

    @Override
    protected void onDestroy() {
        // The plugin is told before super.onDestroy, while the activity is still alive.
        GlobalManager.GetApplication().GetPlugin().OnActivityDestroy();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plugin sees the result before the base activity handles it.
        GlobalManager.GetApplication().GetPlugin().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        GlobalManager.GetApplication().GetPlugin().onActivityConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
}

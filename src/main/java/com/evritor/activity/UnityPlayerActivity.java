/*
 * Activity whose whole content is a CalviLioPlayer, the UnityPlayer subclass created in onCreate.
 * Lifecycle, configuration, focus and input callbacks are each handed to that player. Since
 * mUnityPlayer is set only in onCreate, every other callback relies on onCreate having run first.
 */
package com.evritor.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.evritor.platform.CalviLioPlayer;
import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player as the activity's content and passes it the lifecycle, focus and input.
 */
public class UnityPlayerActivity extends Activity {
    /**
     * Protected, so subclasses can use the player after calling super.onCreate.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before content is set, and here it precedes both
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new CalviLioPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // quit runs before super.onDestroy, so the player shuts down while the activity is still
        // alive.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player pauses after the activity's own pause and resumes after its resume.
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode is not used because the event carries it. The player's return value decides
        // whether the key counts as handled.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}

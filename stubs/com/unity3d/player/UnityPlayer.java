package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view: the engine itself is not here. It is a plain view
 * that records what the Java side sends to the game (UnitySendMessage) and the input events
 * injected into it, so a run can print or read what reached Unity.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** "object.method(message)" for each UnitySendMessage, in order. */
    public static final List<String> sentMessages = new ArrayList<String>();
    public final List<InputEvent> injectedEvents = new ArrayList<InputEvent>();
    private boolean mRunning;

    public UnityPlayer(ContextWrapper context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(gameObject + "." + method + "(" + message + ")");
        }
    }

    public boolean injectEvent(InputEvent event) {
        injectedEvents.add(event);
        return true;
    }

    public void pause() {
        mRunning = false;
    }

    public void resume() {
        mRunning = true;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /** Stops the engine, then ends the process through {@link #kill()}. */
    public void quit() {
        mRunning = false;
        kill();
    }

    /** The engine ends the process here; the stand-in has nothing to end. */
    protected void kill() {
    }
}

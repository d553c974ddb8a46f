package com.cmgame.homesdk;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

/** Stand-in for the Migu home SDK's event callback (billing SDK, not rebuilt). */
public interface HomeSDKCallback {
    void onCtrlKeyEvent(Controller controller, KeyEvent event);

    void onCtrlMotionEvent(Controller controller, MotionEvent event);

    void onCtrlSensorEvent(Controller controller, int sensor, float[] values);

    void onCtrlUpdate(Controller controller);

    void onDisComplete(List<Controller> list);

    void onAskToJoin(Controller controller);

    void onDataRecv(Controller controller, byte[] data);

    void onGameEnd();

    void onGameStart();

    void onGameHelpOpen(boolean isOpen);

    void onLogout(Controller controller);

    void onOffline(Controller controller);

    void onPayResult(PayResultInfo payResultInfo);

    void onIsAniming(boolean isAnimating);
}

/*
 * Implements every HomeSDKCallback method with an empty body, so a subclass overrides only the
 * events it needs. MiguPay passes a plain instance when the SDK is initialized and extends it in
 * MiguSDKCallback to handle pay results.
 */
package com.calvilio.pay.migu;

import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.elreza.ko.log.Logger;

import com.cmgame.homesdk.Controller;
import com.cmgame.homesdk.HomeSDKCallback;
import com.cmgame.homesdk.PayResultInfo;

import java.util.List;

public class MiguSDKAdapter implements HomeSDKCallback {
	private final static Logger LOG = Logger.getLogger(MiguSDKAdapter.class);

	/**
	 * Controller input, connection and game lifecycle events are all ignored here.
	 */
	public void onCtrlKeyEvent(Controller controller, KeyEvent event) {
	}

	public void onCtrlMotionEvent(Controller controller, MotionEvent event) {
	}

	public void onCtrlSensorEvent(Controller controller, int sensor, float[] values) {
	}

	public void onCtrlUpdate(Controller controller) {
	}

	public void onDisComplete(List<Controller> list) {
	}

	public void onAskToJoin(Controller controller) {
	}

	public void onDataRecv(Controller controller, byte[] data) {
	}

	public void onGameEnd() {
	}

	public void onGameStart() {
	}

	public void onGameHelpOpen(boolean isOpen) {
	}

	public void onLogout(Controller controller) {
	}

	public void onOffline(Controller controller) {
	}

	/**
	 * Empty in this base class, so a plain adapter drops pay results; MiguSDKCallback overrides
	 * it.
	 */
	public void onPayResult(PayResultInfo payResultInfo) {
	}

	public void onIsAniming(boolean isAnimating) {
	}

}

/*
 * Sends every key and generic motion event of the activity through the GamePadManager singleton
 * before normal dispatch, and consumes any event that the manager's output makes invalid. onCreate
 * creates the manager with the application and applies a ConfigBuilder. onResume gives the manager
 * this activity, sets game mode and registers a logging player listener. onPause sets system mode
 * and removes that same listener instance.
 */
package cn.elreza.gamepad.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.elreza.gamepad.ConfigBuilder;
import cn.elreza.gamepad.GamePadManager;
import cn.elreza.gamepad.OnPlayerListener;
import cn.elreza.gamepad.bean.Player;
import cn.elreza.gamepad.utils.InputDeviceUtils;

public class BaseActivity extends Activity {

	/**
	 * Registered only between onResume and onPause. Each callback logs the player id, and both
	 * event callbacks return false.
	 */
	final OnPlayerListener playerListener = new OnPlayerListener() {
		@Override
		public boolean onPlayerMotionEvent(Player player, MotionEvent ev) {
			Log.d("BaseActivity", "onPlayerMotionEvent(Player player)" + player.getId());
			return false;
		}
		@Override
		public boolean onPlayerKeyEvent(Player player, KeyEvent ev) {
			Log.d("BaseActivity", "onPlayerKeyEvent(Player player)" + player.getId());
			return false;
		}
		@Override
		public void OnPlayerExit(Player player) {
			Log.d("BaseActivity", "OnPlayerExit(Player player)" + player.getId());
		}
		@Override
		public void OnPlayerEnter(Player player) {
			Log.d("BaseActivity", "OnPlayerEnter(Player player)" + player.getId());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInstance(getApplication()) runs here, before config and before the no-argument
		// getInstance used by the dispatch and lifecycle methods, which all run after onCreate. An
		// exception during setup is printed and the activity still starts.
		try {
			ConfigBuilder builder = new ConfigBuilder();
			builder.configVirtualGamePadExtand().configLog(false);

			GamePadManager.getInstance(getApplication());

			GamePadManager.config(builder);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		if (ConfigBuilder.debug) {
			Log.d("BaseActivity", "dispatchGenericMotionEvent:" + ev);
		}

		boolean isMine = false;
		// The manager may return a different event from the one passed in, and only the returned
		// event is checked and dispatched.
		ev = GamePadManager.getInstance().dispatchGenericMotionEvent(ev);
		// Events that fail isValidMotionEvent are reported as handled and never reach the normal
		// view dispatch.
		if (!InputDeviceUtils.isValidMotionEvent(ev)) {
			isMine = true;

			if (ConfigBuilder.debug) {
				Log.d("BaseActivity", "dispatchUnValueMotionEvent");
			}
		} else {
			isMine = super.dispatchGenericMotionEvent(ev);
		}
		return isMine;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (ConfigBuilder.debug) {
			Log.d("BaseActivity", "dispatchKeyEvent:" + event);
		}

		boolean isMine = false;
		event = GamePadManager.getInstance().dispatchKeyEvent(event);
		// Same rule as for motion events: a key event that fails isValidKeyEvent is consumed here.
		if (!InputDeviceUtils.isValidKeyEvent(event)) {
			isMine = true;
		} else {
			if (ConfigBuilder.debug) {
				Log.d("BaseActivity", "dispatchKeyEvent>>>> after GamePadManager:" + event);
			}

			isMine = super.dispatchKeyEvent(event);
		}
		return isMine;
	}

	@Override
	protected void onResume() {
		super.onResume();

		GamePadManager.getInstance().switchContext(this);

		GamePadManager.getInstance().setMode(GamePadManager.MODE_GAME);

		GamePadManager.getInstance().registOnPlayerListener(playerListener);
	}

	@Override
	protected void onPause() {
		super.onPause();

		GamePadManager.getInstance().setMode(GamePadManager.MODE_SYSTEM);

		GamePadManager.getInstance().unregistOnPlayerListener(playerListener);
	}

}

package com.evritor.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class ActivityPlugin {
	private Activity activity;

	/**
	 * Called when the activity is first created.
	 */
	protected void onCreate(Bundle savedInstanceState, Activity activity) {
		this.activity = activity;
	}

	protected Activity GetActivity() {
		return activity;
	}

	/**
	 * Called when the activity will start interacting with the user.
	 */
	protected void onStart() {
	}

	/**
	 * Called when the activity resume to show of the screen
	 */
	protected void onResume() {
	}

	/**
	 * Called after onStop(), when the current activity is being re-displayed to
	 * the user (the user has navigated back to it).
	 */
	protected void onRestart() {
	}

	/**
	 * Called when the activity is no longer active.
	 */
	protected void onStop() {
	}

	/**
	 * Called when the activity enter pause state
	 */
	protected void onPause() {
	}

	/**
	 * Called when the activity will destroy
	 */
	protected void onDestroy() {
	}

	protected void onNewIntent(Intent intent) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	protected void onConfigurationChanged(Configuration newConfig) {
	}
}

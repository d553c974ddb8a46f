/*
 * Shows a progress bar with an init label, installs a crash handler on the thread running
 * onCreate, then reads a ChargeOrder from the launching intent and finishes at once with
 * RESULT_CANCELED when none is found.
 */
package com.calvilio.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.pay.util.IntentUtil;

public class BaiduSignleGamePayActivity extends Activity {
	/**
	 * Prints the stack trace and ends the whole process with System.exit(0) instead of letting the
	 * default handler run.
	 */
	static Thread.UncaughtExceptionHandler UNCAUGHTEXCEPTIONHANDLER = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			System.err.println("sorry,Carsh,exit(0)");
			System.exit(0);
		}
	};
	ChargeOrder chargeOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll=new LinearLayout(getContext());
		ProgressBar pbar=new ProgressBar(getContext());
		TextView view=new TextView(this);
		ll.addView(pbar);
		ll.addView(view);
		view.setText("CALVILIO PAY init...");
		setContentView(ll);		
		Thread.currentThread().setUncaughtExceptionHandler(UNCAUGHTEXCEPTIONHANDLER);
		init();
		
		chargeOrder=IntentUtil.getChargeOrderFromIntent(getIntent());
		if(chargeOrder == null){
			// The reason string goes back in the "ChargeOrderResult" extra of the launching intent
			// itself.
			setResult(RESULT_CANCELED, getIntent().putExtra("ChargeOrderResult","ChargeOrder is null"));
			finish();
		}
	}
	
	/**
	 * Protected, so a subclass can supply a different Activity for building the views.
	 */
	protected Activity getContext() {
		return this;
	}

	private void init() {
	
	}

	protected void show(String text) {
		Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}

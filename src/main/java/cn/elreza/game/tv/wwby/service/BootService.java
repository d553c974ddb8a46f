/*
 * Shows a floating button in the bottom-right corner over other windows when the service is
 * created. The service stops itself after four seconds unless the button is clicked. A click
 * removes the button, cancels the pending stop and launches the wwby2 package's launch activity.
 * onDestroy removes the button if it is still attached.
 */
package cn.elreza.game.tv.wwby.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.elreza.game.tv.wwby2.R;

public class BootService extends Service{
	private static final String TAG = BootService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@SuppressLint("HandlerLeak")
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.d("TAG", "handleMessage");
			switch (msg.what) {
			case 0:
				stopSelf();
				break;
			}
		}; 
	};
	
	private WindowManager windowManager;
	private Button btn_img;
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("TAG", "1025开机自动服务自动启动.....BootService");
		
		windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
		btn_img = new Button(this);
		btn_img.setBackgroundResource(R.drawable.windows_pic);
		WindowManager.LayoutParams params=new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT
				, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE
				, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.BOTTOM|Gravity.RIGHT;
		// With BOTTOM|RIGHT gravity, x and y are inward offsets from the right and bottom edges.
		// This places the button 50 pixels from the right and 100 from the bottom.
		params.x = 50;
		params.y = 100;
		btn_img.setVisibility(View.VISIBLE);
		btn_img.setFocusable(true);
		btn_img.requestFocus();
		btn_img.setFocusableInTouchMode(true);
		windowManager.addView(btn_img, params);
		
		// stop the service after 4 seconds unless the button is clicked
		Message msg = Message.obtain();
		msg.what = 0;
		mhandler.sendMessageDelayed(msg, 4000);
		
		btn_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (btn_img != null) {
					windowManager.removeView(btn_img);
					// Nulling the field makes onDestroy skip a second removeView on the button
					// that was already detached.
					btn_img = null;
				}
				// Clearing every pending message cancels the four-second stop, so a click keeps
				// the service running.
				mhandler.removeCallbacksAndMessages(null);
				Log.d("TAG", "setOnClickListener");
				Intent intent=getPackageManager().getLaunchIntentForPackage("cn.elreza.game.tv.wwby2");
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The button is still attached only if no click happened.
		if (btn_img != null) {
			windowManager.removeView(btn_img);
		}
	}

}

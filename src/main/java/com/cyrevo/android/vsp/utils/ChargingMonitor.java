/*
 * Process-wide singleton that waits for the device to be on external power while ADB debugging is
 * on, then notifies one listener. init stores the application context and registers for
 * battery-change broadcasts. The first broadcast with a nonzero plugged source that also passes
 * isAdbEnabled unregisters the receiver and calls onPlugged, so the listener fires at most once
 * per registration. Set the listener before such a broadcast can arrive, because the receiver
 * unregisters even when no listener is set.
 */
package com.cyrevo.android.vsp.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;

import com.vsp.framework.helper.utils.VLog;
import com.cyrevo.android.vsp.config.VSPSetting;

import java.io.File;

public class ChargingMonitor {
  public static final String TAG = ChargingMonitor.class.getSimpleName();
  private static final ChargingMonitor INSTANCE = new ChargingMonitor();
  private Context context;

  private PluggedListener listener;

  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      VLog.d(TAG, "onReceive action=" + intent.getAction());
      // EXTRA_PLUGGED is 0 on battery and a positive source code when plugged in; a missing extra
      // counts as unplugged.
      int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
      if (plugged > 0) {
        if (isAdbEnabled()) {
          //解除广播
          ChargingMonitor.this.context.unregisterReceiver(this);
          if (listener != null) {
            listener.onPlugged();
          }
        }
      }
    }
  };

  private ChargingMonitor() {
  }

  public static ChargingMonitor getInstance() {
    return INSTANCE;
  }

  private void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
    context.registerReceiver(receiver, filter);
  }

  public void init(Context ctx) {
    if (ctx instanceof Application) {
      context = ctx;
    } else {
      context = ctx.getApplicationContext();
    }
    registerReceiver();
  }

  public void setListener(PluggedListener listener) {
    this.listener = listener;
  }

  public boolean isAdbEnabled() {
    boolean result = false;
    // When the local launch file exists this returns false, so the receiver stays registered and
    // never notifies.
    File file = new File(VSPSetting.LOCAL_LAUNCH_SCRIPTER_FILE_PATH);
    // 本地启动脚本文件存在时不检查 ADB
    if (!file.exists()) {
      int adbEnable = Settings.Secure.getInt(context.getContentResolver(),
          Settings.Global.ADB_ENABLED, 0);
      VLog.d(TAG, "ADB_ENABLED:" + adbEnable);
      result = adbEnable > 0;
    }
    return result;
  }

  public interface PluggedListener {
    void onPlugged();
  }
}

/*
 * Maps the active network reported by ConnectivityManager to one of four int codes: no connection,
 * mobile, Wi-Fi or Ethernet. The constants are public and non-final, so callers comparing against
 * them rely on them keeping their initial values.
 */
package cn.elreza.game.tv.wwby.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetUtils {
	public static int NO_CONNECTED = 0;
	public static int MOBILE_CONNECTED = 1;
	public static int WIFI_CONNECTED = 2;
	public static int ETHERNET_CONNECTED = 3;
	/**
	 * 检测当前的网络（移动网络、WLAN、有线）状态
	 * 
	 * @param context
	 *            Context
	 * @return 网络连接类型
	 */
	public static int getConnectionType(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		Log.i("FishHunterActivity", "0907:"+(info != null ? String.valueOf(info.getType()) : "null"));
		// No active network yields NO_CONNECTED, as does any network type not tested below.
		if (info == null) {
			return NO_CONNECTED;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return MOBILE_CONNECTED;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI_CONNECTED;
		} else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			return ETHERNET_CONNECTED;
		} else {
			return NO_CONNECTED;
		}
	}
}

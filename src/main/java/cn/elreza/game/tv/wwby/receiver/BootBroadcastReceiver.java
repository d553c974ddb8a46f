/*
 * On any broadcast it receives, starts BootService unless the stored "ShiledPlayForPhone"
 * preference is 0. A missing preference defaults to 1, so the service starts by default.
 */
package cn.elreza.game.tv.wwby.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.elreza.game.tv.wwby.service.BootService;
import cn.elreza.ko.util.SharedPreferenceUtils;

public class BootBroadcastReceiver extends BroadcastReceiver{
	private Intent service;

	@Override
	public void onReceive(Context context, Intent intent) {
		int isShiled = SharedPreferenceUtils.getInt(context, "ShiledPlayForPhone" ,  1);
		Log.d("TAG", "1025isShiled:"+isShiled);
		// Any non-zero value starts the service, not only 1.
		if (isShiled != 0) {
			service = new Intent(context,BootService.class);
			context.startService(service);
		}

		Log.d("TAG", "1024开机自动服务自动启动.....BootBroadcastReceiver");
	}
}

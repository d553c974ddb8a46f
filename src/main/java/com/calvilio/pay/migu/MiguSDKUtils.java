/*
 * Keeps one process-wide HomeSDK in static fields. initMiguSDKUtils creates it through
 * HomeSDK.getInstance, getHomeSDK hands it out, and exitGame shuts it down and clears it.
 * getHomeSDK returns null before init and after exitGame.
 */
package com.calvilio.pay.migu;

import android.content.Context;

import cn.elreza.ko.log.Logger;

import com.cmgame.homesdk.GameInfo;
import com.cmgame.homesdk.HomeSDK;
import com.cmgame.homesdk.HomeSDKCallback;

public class MiguSDKUtils {
	private final static Logger LOG = Logger.getLogger(MiguSDKUtils.class);

	private static HomeSDK mHomeSDK;

	private static boolean isInit = false;

	private MiguSDKUtils() {
	}

	/**
	 * 初始化MiguSDKUtils
	 */
	public static void initMiguSDKUtils(GameInfo info, HomeSDKCallback callback, Context context) {
		mHomeSDK = HomeSDK.getInstance(info, callback, context);
		isInit = true;
	}

	public static boolean isInit() {
		return isInit;
	}

	/**
	 * 获取HomeSDK对象
	 */
	public static HomeSDK getHomeSDK() {
		return mHomeSDK;
	}

	/**
	 * 调用Sdk退出方法，释放资源
	 */
	public static void exitGame() {
		LOG.d("exitGame");
		// The null check lets exitGame be called before init, or twice, without calling into the
		// SDK.
		if (mHomeSDK != null) {
			mHomeSDK.exitGame();
		}
		mHomeSDK = null;
	}

}

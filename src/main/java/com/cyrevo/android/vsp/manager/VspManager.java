/*
 * Singleton for the voice-key action, plus a static on/off check that only tests whether VspSDK
 * holds a service.
 */
package com.cyrevo.android.vsp.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.vsp.framework.helper.utils.VLog;
import com.cyrevo.android.vsp.VspSDK;

public class VspManager {
    private static final String TAG = VspManager.class.getSimpleName();
    private static final VspManager INSTANCE = new VspManager();

    public static VspManager getInstance() {
        return INSTANCE;
    }

    /**
     * VSP 系统服务已连接时开启
     */
    public static boolean isEnabled() {
        return VspSDK.getVspSystemService() != null;
    }

    /**
     * 语音键：打开语音助手
     */
    public void handleVoiceKeyDown(Context context) {
        Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
        // NEW_TASK lets the start work from a non-activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles ACTION_VOICE_COMMAND, the key press only logs an error and nothing is
        // thrown to the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VLog.e(TAG, "no voice assistant");
        }
    }
}

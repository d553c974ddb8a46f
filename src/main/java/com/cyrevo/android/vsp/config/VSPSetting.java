/*
 * Holds the launch script file path, computed once at class load from the external storage root.
 */
package com.cyrevo.android.vsp.config;

import android.os.Environment;

public class VSPSetting {
    /**
     * 本地启动脚本：脚本采集器提交的脚本写在这里
     */
    public static final String LOCAL_LAUNCH_SCRIPTER_FILE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/vsp/launch_scripter.json";
}

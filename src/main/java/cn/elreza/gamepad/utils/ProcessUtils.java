/*
 * Finds this process's name among the running app processes reported by ActivityManager.
 */
package cn.elreza.gamepad.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 进程工具类
 */
public class ProcessUtils {

    /**
     * The name of this process, or null when the system does not list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either a missing ActivityManager or a null process list leads to the null result.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches on this process's pid, so only its own entry, not another process of the
                // same app, gives the name.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}

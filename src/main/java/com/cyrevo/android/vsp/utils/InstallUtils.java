/*
 * Builds an ACTION_VIEW intent with the APK MIME type for a file path and starts it.
 */
package com.cyrevo.android.vsp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallUtils {
    /**
     * 交给系统安装器安装（装在系统上，不装进 VSP）
     */
    public static void handleInstall(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        // NEW_TASK lets this start from any Context, not only an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

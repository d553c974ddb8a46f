package com.vsp.framework.client.core;

import android.content.Context;
import android.content.Intent;

import com.vsp.framework.remote.InstallResult;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the VSP framework's VirtualCore, the virtual-app engine (a host program that can't be
 * had here). It keeps its virtual apps in memory and names an installed app after its apk file. It
 * only holds the registered AppRequestListener for the app to read back; it never calls it.
 */
public class VirtualCore {
    private static final VirtualCore INSTANCE = new VirtualCore();
    private final Set<String> installed = Collections.synchronizedSet(new HashSet<String>());
    private Context context;
    private AppRequestListener appRequestListener;

    public static VirtualCore get() {
        return INSTANCE;
    }

    public void startup(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setAppRequestListener(AppRequestListener listener) {
        appRequestListener = listener;
    }

    public AppRequestListener getAppRequestListener() {
        return appRequestListener;
    }

    public InstallResult installPackage(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        File apk = new File(apkPath);
        if (apk.isFile()) {
            result.packageName = apk.getName().replaceFirst("\\.apk$", "");
            installed.add(result.packageName);
            result.isSuccess = true;
        } else {
            result.error = "no apk at " + apkPath;
        }
        return result;
    }

    public boolean uninstallPackage(String packageName) {
        return installed.remove(packageName);
    }

    public void preOpt(String packageName) throws IOException {
        if (!installed.contains(packageName)) {
            throw new IOException(packageName + " is not installed");
        }
    }

    public boolean isAppInstalled(String packageName) {
        return installed.contains(packageName);
    }

    /** What the host asks the app about its virtual apps. */
    public interface AppRequestListener {
        boolean isCanCreateShortcut(String packageName);

        boolean onRegistBroadcast(String packageName, String filter);

        boolean onIsScreenOnCall(String packageName, boolean isScreenOn);

        int onSetVolume(int volume);

        int onGetDisplayInfo(String packageName, int display);

        void onRequestUninstall(String packageName, String vspPackage);

        void onRequestInstall(String packageName, String filePath);

        void onVoiceKeyDown();

        boolean onSendNotification(String packageName);

        Intent onReceiverBroadcast(String packageName, Intent broadcast);

        boolean isDefaultInstallSystem(String packageName);

        boolean isCanShowWindow(String packageName);
    }
}

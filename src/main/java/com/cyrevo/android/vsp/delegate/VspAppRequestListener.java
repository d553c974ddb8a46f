/*
 * Answers the virtual container's callbacks about what hosted apps may do: create shortcuts,
 * register broadcasts, post notifications, show windows, and install or uninstall packages. A
 * fixed package list grants shortcut, broadcast and notification rights outright. Notification,
 * blacklist, preinstall and window questions go to the remote system service from VspSDK, with a
 * fixed default when that service is missing or the call throws. Installs run on a background
 * thread, either at once or after the service's blacklist reply arrives through a Binder callback.
 */
package com.cyrevo.android.vsp.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.vsp.framework.client.core.VirtualCore;
import com.vsp.framework.helper.utils.VLog;
import com.vsp.framework.remote.InstallResult;
import com.cyrevo.android.vsp.VspSDK;
import com.cyrevo.android.vsp.server.IVspSystemService;
import com.cyrevo.android.vsp.server.callback.IRequestInBlacklistStatusCallback;
import com.cyrevo.android.vsp.utils.InstallUtils;

public class VspAppRequestListener implements VirtualCore.AppRequestListener {
    private static final String tag = VspAppRequestListener.class.getSimpleName();
    private final Context context;

    public VspAppRequestListener(Context context) {
        this.context = context;
    }

    /**
     * Exact-match package names that get shortcut, broadcast-registration and notification rights
     * without asking the system service.
     */
    private static final String[] allowedPackages = new String[]{
            "cn.elreza.ko.mobile.arena.leshi",
            "cn.elreza.ko.mobile.arena",
            "com.cyrevo.android.vsp.launcher",
            "com.tencent.tmgp.zommando.qq",
            "com.gt.android.game.leshi"
    };

    /**
     * Compares with equals on each list element, so a null packageName gives false rather than
     * throwing.
     */
    private boolean isInAllowedList(String packageName) {
        for (String allowed : allowedPackages) {
            if (allowed.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCanCreateShortcut(String packageName) {
        return isInAllowedList(packageName);
    }

    @Override
    public boolean onRegistBroadcast(String packageName, String filter) {
        return isInAllowedList(packageName);
    }

    /**
     * The screen-state, volume and display hooks return their input unchanged, so the container's
     * own values pass through.
     */
    @Override
    public boolean onIsScreenOnCall(String packageName, boolean isScreenOn) {
        return isScreenOn;
    }

    @Override
    public int onSetVolume(int volume) {
        return volume;
    }

    @Override
    public int onGetDisplayInfo(String packageName, int display) {
        return display;
    }

    @Override
    public void onRequestUninstall(final String packageName, final String vspPackage) {
        // 不允许删除VSP系统应用
        if (!VspSDK.isVspSystemApp(vspPackage)) {
            VirtualCore.get().uninstallPackage(vspPackage);
        }
    }

    @Override
    public void onRequestInstall(final String packageName, final String filePath) {

        // When the service is available, the install waits for its blacklist reply and this method
        // returns. When the service is missing or the remote call throws, the file installs
        // directly.
        IVspSystemService vspSystemService = VspSDK.getVspSystemService();
        if (vspSystemService != null) {
            try {
                vspSystemService.requestInBlacklistStatus(filePath,
                        new RequestInBlacklistStatusCallback(filePath));
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        installPackageAsync(filePath);
    }

    /**
     * Binder callback that holds the file path so the blacklist reply can act on it. A failure
     * reported through onFail still installs the package.
     */
    private class RequestInBlacklistStatusCallback extends IRequestInBlacklistStatusCallback.Stub {
        private String mFilePath;

        public RequestInBlacklistStatusCallback(String filePath) {
            mFilePath = filePath;
        }

        @Override
        public void onSuccess(int code, int blacklistStatus) {
            // Status 0 installs directly, 1 hands the file to InstallUtils.handleInstall, and any
            // other value blocks the install with a long toast saying the app is restricted from
            // installing.
            if (blacklistStatus == 0) {
                installPackageAsync(mFilePath);
            } else if (blacklistStatus == 1) {
                InstallUtils.handleInstall(context, mFilePath);

            } else {
                Toast.makeText(context, "该应用已被限制安装", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFail(int code, String message) {
            installPackageAsync(mFilePath);
        }
    }

    /**
     * Runs the synchronous installPackage call on a new thread so the caller is not held. On
     * success preOpt runs for the installed package, and its exceptions are only printed.
     */
    private void installPackageAsync(final String filePath) {
        new Thread() {
            @Override
            public void run() {
                InstallResult installResult = VirtualCore.get().installPackage(filePath, 4);
                if (installResult.isSuccess) {
                    try {
                        VirtualCore.get()
                                .preOpt(installResult.packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onVoiceKeyDown() {
        VLog.e(tag, "onVoiceKeyDown ");


        // Voice key presses are passed to VspManager together with this listener's context.
        com.cyrevo.android.vsp.manager.VspManager.getInstance().handleVoiceKeyDown(context);
    }

    /**
     * @return true 允许显示通知 false 不允许
     */
    @Override
    public boolean onSendNotification(String packageName) {
        // Null or empty names are refused before any lookup. Listed packages are allowed, other
        // packages depend on the system service, and a missing service or a remote error gives
        // false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        VLog.d(tag, "onSendNotification pkgName:" + packageName);
        if (isInAllowedList(packageName)) {
            return true;
        }
        IVspSystemService vspSystemService = VspSDK.getVspSystemService();
        if (vspSystemService != null) {
            try {
                return vspSystemService.isCanSendNotification(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public Intent onReceiverBroadcast(String packageName, Intent broadcast) {
        VLog.d(tag, "onReceiverBroadcast \nplugin package Name:" + packageName +
                "\naction:" + broadcast);
        return broadcast;
    }

    /**
     * 是否是系统预装应用
     */
    @Override
    public boolean isDefaultInstallSystem(String packageName) {

        // Without the service, or on a remote error, no package counts as preinstalled.
        IVspSystemService vspSystemService = VspSDK.getVspSystemService();
        if (vspSystemService != null) {
            try {
                return vspSystemService.isDefaultInstallSystem(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean isCanShowWindow(String packageName) {
        // Windows are filtered only while VspManager is enabled. When it is disabled, the service
        // is missing or the call throws, the window is allowed.
        if (com.cyrevo.android.vsp.manager.VspManager.isEnabled()) {
            IVspSystemService vspSystemService = VspSDK.getVspSystemService();
            if (vspSystemService != null) {
                try {
                    return vspSystemService.isCanShowWindow(packageName);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}

/*
 * Policy queries about a package. Each may throw RemoteException, and the blacklist check answers
 * through a callback instead of a return value.
 */
package com.cyrevo.android.vsp.server;

import android.os.RemoteException;

import com.cyrevo.android.vsp.server.callback.IRequestInBlacklistStatusCallback;

/**
 * VSP 系统服务：安装黑名单、通知、窗口与预装应用的策略
 */
public interface IVspSystemService {
    void requestInBlacklistStatus(String filePath, IRequestInBlacklistStatusCallback callback)
            throws RemoteException;

    boolean isCanSendNotification(String packageName) throws RemoteException;

    boolean isDefaultInstallSystem(String packageName) throws RemoteException;

    boolean isCanShowWindow(String packageName) throws RemoteException;
}

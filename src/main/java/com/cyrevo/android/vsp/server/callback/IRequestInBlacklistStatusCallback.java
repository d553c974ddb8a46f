/*
 * Binder-style callback with separate success and failure calls, each carrying a request code.
 */
package com.cyrevo.android.vsp.server.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 安装包黑名单状态回调：blacklistStatus 0 可安装，1 交给系统安装，其他为限制安装
 */
public interface IRequestInBlacklistStatusCallback extends IInterface {
    void onSuccess(int code, int blacklistStatus) throws RemoteException;

    void onFail(int code, String message) throws RemoteException;

    /**
     * Stub returns itself as its binder, so an in-process implementation needs no proxy.
     */
    abstract class Stub extends Binder implements IRequestInBlacklistStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

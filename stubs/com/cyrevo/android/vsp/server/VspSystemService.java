package com.cyrevo.android.vsp.server;

import android.os.RemoteException;

import com.cyrevo.android.vsp.server.callback.IRequestInBlacklistStatusCallback;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the VSP system service (system side, not part of this app). It keeps its policy in
 * memory: a blacklist status per package (0 none, 1 install on the system, else refused), the
 * packages allowed to notify, the packages kept from showing windows and the preinstalled packages.
 * A package is named after its apk file.
 */
public class VspSystemService implements IVspSystemService {
    private final Map<String, Integer> blacklist = new HashMap<>();
    private final Set<String> notifying = new HashSet<>();
    private final Set<String> windowBlocked = new HashSet<>();
    private final Set<String> preinstalled = new HashSet<>();

    public void setBlacklistStatus(String packageName, int status) {
        blacklist.put(packageName, status);
    }

    public void allowNotification(String packageName) {
        notifying.add(packageName);
    }

    public void blockWindow(String packageName) {
        windowBlocked.add(packageName);
    }

    public void addPreinstalled(String packageName) {
        preinstalled.add(packageName);
    }

    @Override
    public void requestInBlacklistStatus(String filePath, IRequestInBlacklistStatusCallback callback)
            throws RemoteException {
        File apk = new File(filePath);
        if (!apk.isFile()) {
            callback.onFail(404, "no apk at " + filePath);
            return;
        }
        Integer status = blacklist.get(apk.getName().replaceFirst("\\.apk$", ""));
        callback.onSuccess(0, status == null ? 0 : status);
    }

    @Override
    public boolean isCanSendNotification(String packageName) {
        return notifying.contains(packageName);
    }

    @Override
    public boolean isDefaultInstallSystem(String packageName) {
        return preinstalled.contains(packageName);
    }

    @Override
    public boolean isCanShowWindow(String packageName) {
        return !windowBlocked.contains(packageName);
    }
}

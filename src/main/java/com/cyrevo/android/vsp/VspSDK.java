/*
 * Starts the virtual framework and keeps one VSP system service in a static field. Until init
 * runs, getVspSystemService returns null, and VspManager.isEnabled reads that null as off.
 */
package com.cyrevo.android.vsp;

import android.app.Application;
import android.content.Context;

import com.vsp.framework.client.core.VirtualCore;
import com.cyrevo.android.vsp.delegate.VspAppRequestListener;
import com.cyrevo.android.vsp.server.IVspSystemService;
import com.cyrevo.android.vsp.server.VspSystemService;

public class VspSDK {
    private static final String VSP_PACKAGE = "com.cyrevo.android.vsp";
    private static IVspSystemService vspSystemService;

    /**
     * 启动 VSP 框架并连接 VSP 系统服务，只需基础 context
     */
    public static void init(Context context) {
        VirtualCore.get().startup(context);
        vspSystemService = new VspSystemService();
    }

    /**
     * 向 VirtualCore 注册应用请求监听
     */
    public static void initialize(Application application) {
        VirtualCore.get().setAppRequestListener(new VspAppRequestListener(application));
    }

    /**
     * VSP 自身的应用（包名在 VSP 包下）
     */
    public static boolean isVspSystemApp(String packageName) {
        // Accepts the exact package or a name below it with a dot, so "com.cyrevo.android.vsp.x"
        // passes and "com.cyrevo.android.vspx" does not; null is rejected.
        return packageName != null
                && (packageName.equals(VSP_PACKAGE) || packageName.startsWith(VSP_PACKAGE + "."));
    }

    public static IVspSystemService getVspSystemService() {
        return vspSystemService;
    }
}

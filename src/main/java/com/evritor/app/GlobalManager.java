package com.evritor.app;

import android.app.Activity;

/**
 * The running application and its current activity, for the templates and the platform bridge.
 */
public class GlobalManager {
    private static YJBaseApplication sApplication;
    private static Activity sActivity;

    static void SetApplication(YJBaseApplication application) {
        sApplication = application;
    }

    public static YJBaseApplication GetApplication() {
        return sApplication;
    }

    public static void SetActivity(Activity activity) {
        sActivity = activity;
    }
}

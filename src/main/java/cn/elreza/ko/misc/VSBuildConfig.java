package cn.elreza.ko.misc;

/**
 * Build flags of the KO libraries; testMode 0 is a release build.
 */
public class VSBuildConfig {
    private static int testMode = 0;

    public static boolean isInTestMode() {
        return testMode != 0;
    }
}

package cn.elreza.gamepad.stat;

/**
 * The gamepad library's stat events. Each report takes the event's values; scheduleUpload sends
 * what has been reported.
 */
public interface StatReporter {

    void scheduleUpload();

    void reportGamepadAdd(String... pArg);

    void reportGamepadActive(String... pArg);

    void reportMapLocT(String... pArg);

    void reportMapLocSP(String... pArg);

    void reportSdkActive(String... pArg);

    void reportRemap(String... pArg);

    void reportMapSuccess(String... pArg);

    void reportMapFail(String... pArg);

    void reportMapNet(String... pArg);
}

/*
 * Reads the command name of a pid and keeps the process only if that name passes PROCESS_NAME.
 * Otherwise the constructor throws the nested exception, so a caller scanning pids can skip
 * non-app processes.
 */
package com.cyrevo.android.vsp.processes.models;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * 从 /proc/[pid] 读取的应用进程：进程名（cmdline 的第一个参数）是包名，可带 ":进程" 后缀
 */
public class AndroidAppProcess {
    /**
     * Needs at least two dot-separated identifiers and allows one colon suffix. "com.foo:remote"
     * matches, while "system_server" (no dot) and "/system/bin/sh" (leading slash) do not.
     */
    private static final Pattern PROCESS_NAME =
            Pattern.compile("[a-zA-Z_][\\w]*(\\.[a-zA-Z_][\\w]*)+(:[\\w.]+)?");

    public final int pid;
    public final String name;

    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        this.pid = pid;
        ByteArrayOutputStream cmdline = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline");
        try {
            int b;
            // read returns 0 at the first NUL and -1 at end of file, so only the first argument is
            // kept. An empty cmdline gives "", which fails the pattern.
            while ((b = in.read()) > 0) {
                cmdline.write(b);
            }
        } finally {
            in.close();
        }
        name = new String(cmdline.toByteArray(), StandardCharsets.UTF_8);
        if (!PROCESS_NAME.matcher(name).matches()) {
            throw new NotAndroidAppProcessException(pid);
        }
    }

    public static final class NotAndroidAppProcessException extends Exception {
        public NotAndroidAppProcessException(int pid) {
            super("process " + pid + " is not an Android app process");
        }
    }
}

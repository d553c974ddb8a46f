/*
 * Starts a bash child that renames itself to a package-style name with exec -a, then checks that
 * ProcessUtils.listProcesses reports that child under that name and leaves out the test's own JVM.
 */
package com.cyrevo.android.vsp.processes;

import static org.junit.Assert.assertEquals;

import com.cyrevo.android.vsp.processes.models.AndroidAppProcess;

import org.junit.Test;

import java.util.List;

public class ProcessUtilsTest {
    @Test
    public void listsProcessesNamedLikePackages() throws Exception {
        Process app = new ProcessBuilder("bash", "-c", "exec -a com.example.vsp:remote sleep 30").start();
        try {
            // Gives bash time to replace itself with sleep, so the new name is set before the
            // scan.
            Thread.sleep(300);
            List<String> found = new java.util.ArrayList<>();
            for (AndroidAppProcess process : ProcessUtils.listProcesses()) {
                if (process.pid == app.pid() || process.pid == ProcessHandle.current().pid()) {
                    found.add(process.name);
                }
            }
            assertEquals(java.util.Collections.singletonList("com.example.vsp:remote"), found);
        } finally {
            app.destroy();
        }
    }
}

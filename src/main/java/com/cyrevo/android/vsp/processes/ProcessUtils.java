/*
 * Builds a list of Android app processes by scanning /proc for numeric directories and
 * constructing an AndroidAppProcess for each pid. Entries the constructor rejects as non-app
 * processes are skipped silently, and read errors are logged. Both logging helpers write only
 * while the static debug flag is true.
 */
package com.cyrevo.android.vsp.processes;

import android.util.Log;

import com.cyrevo.android.vsp.processes.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessUtils {

	private static boolean debug = false;

	public static List<AndroidAppProcess> listProcesses() {
		List<AndroidAppProcess> processes = new ArrayList<>();
		File[] files = new File("/proc").listFiles();
		for (File file : files) {
			if (!file.isDirectory())
				continue;
			int pid;
			try {
				// Only directories with numeric names are process entries; names such as self fail
				// parsing and are skipped.
				pid = Integer.parseInt(file.getName());
			} catch (NumberFormatException e) {
				continue;
			}
			try {
				AndroidAppProcess process = new AndroidAppProcess(pid);
				processes.add(process);
			} catch (AndroidAppProcess.NotAndroidAppProcessException e) {
			} catch (IOException e) {
				logError(e, "Error reading from /proc/%d.", pid);
			}
		}
		return processes;
	}

	public static void log(String msg, Object... args) {
		if (debug) {
			if (args.length != 0) {
				msg = String.format(msg, args);
			}
			Log.d("AndroidProcesses", msg);
		}
	}

	public static void logError(Throwable t, String msg, Object... args) {
		if (debug) {
			if (args.length != 0) {
				msg = String.format(msg, args);
			}
			Log.d("AndroidProcesses", msg, t);
		}
	}

}

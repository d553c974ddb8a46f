/*
 * Reports whether a file or directory exists at the given path.
 */
package com.cyrevo.android.vsp.config;

import java.io.File;

public class FileUtils {
	public static boolean fileExists(String pathName) {
		File file = new File(pathName);
		return file.exists();
	}
}

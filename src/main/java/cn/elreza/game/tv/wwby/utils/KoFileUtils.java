/*
 * Returns what follows a path's last slash, or the whole path without one.
 */
package cn.elreza.game.tv.wwby.utils;

public class KoFileUtils {
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}
}

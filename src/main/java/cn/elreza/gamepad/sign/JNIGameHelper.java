/*
 * Loads a native library when the class initializes and exposes its functions, plus Java wrappers
 * that pass MD5 hashing and keyed DES decryption to CryptoUtils.
 */
package cn.elreza.gamepad.sign;

import android.content.Context;

public class JNIGameHelper {

	static {
		System.loadLibrary("GamePad-Native");
	}

	public native static int memoryClean(int size);

	public native static String key(Context context, String source);

	public native static void stopMemoryClean();

	/**
	 * 计算原始数据的MD5摘要（大写十六进制）
	 * 
	 * @param rawbytes
	 *            原始的数据
	 */
	public static String peri(byte[] rawbytes) {
		return CryptoUtils.md5Hex(rawbytes);
	}

	/**
	 * 解密
	 * 
	 * @param source
	 *            待解密的数据信息
	 * @param seed
	 *            解密秘钥
	 */
	public static String beast(String source, String seed) {
		// Returns "" after any decryption exception, but null when source is empty.
		String data = "";
		try {
			data = CryptoUtils.decryptBase64WithKey(source, seed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}

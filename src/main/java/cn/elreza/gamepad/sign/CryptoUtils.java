/*
 * Provides hex digests and DES/CBC encryption with Base64 text wrapping. String callers use
 * encryptString, which UTF-8-encodes the text, encrypts it with the built-in key via encryptDes
 * and Base64-encodes the result. decryptBase64String and decryptBase64WithKey reverse that path
 * with the built-in key or a key the caller supplies. Every DES call shares the one static IV, so
 * a ciphertext only decrypts with the same key and that IV.
 */
package cn.elreza.gamepad.sign;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密解密处理工具类
 * 
 */
public class CryptoUtils {

	/**
	 * 空操作
	 */
	public static void noOp(String value) {

	}

	/**
	 * Shared 8-byte IV for every DES call; CBC decryption only recovers the plaintext when it gets
	 * the same IV the encryption used.
	 */
	private static final byte[] iv = new byte[8];

	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 使用SHA-1算法对原始信息进行摘要加密操作
	 */
	public static String sha1Hex(String source) {
		String signature = null;
		try {
			// getBytes() with no argument uses the platform default charset, and a null source
			// throws NullPointerException, which the catch below does not handle because it only
			// covers a missing algorithm.
			byte[] bytes = MessageDigest.getInstance("SHA-1").digest(source.getBytes());
			StringBuilder sb = new StringBuilder();
			if (bytes != null) {
				for (byte b : bytes) {
					// Each byte becomes two lowercase hex digits, high nibble first, and masking
					// with 0x0f undoes sign extension: byte 0xAF gives 'a' then 'f', and the
					// 20-byte SHA-1 digest gives 40 characters.
					sb.append(hexDigits[(b >> 4) & 0x0f]).append(hexDigits[(b >> 0) & 0x0f]);
				}
			}
			signature = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null only when SHA-1 is unavailable.
		return signature;
	}

	/**
	 * 使用默认key进行DES对称性加密
	 */
	@SuppressLint("TrulyRandom")
	public static byte[] encryptDes(byte[] source) throws Exception {
		byte[] encryptData = null;
		if (source != null) {
			// DESKeySpec reads the first 8 bytes of this array and throws InvalidKeyException if
			// it has fewer.
			byte[] key = "DES_KEY_PLACEHOLDER".getBytes();
			DESKeySpec spec = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secreteKey = keyFactory.generateSecret(spec);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secreteKey, new IvParameterSpec(iv));
			// PKCS5 padding rounds up to the next multiple of 8 and always adds at least one byte,
			// so 5 bytes encrypt to 8 and 8 bytes to 16.
			encryptData = cipher.doFinal(source);
		}
		return encryptData;
	}

	/**
	 * 使用默认key进行DES对称性解密
	 */
	public static byte[] decryptDes(byte[] encryptData) throws Exception {
		// Uses the same key and IV as encryptDes, so it inverts that method; unlike encryptDes it
		// has no null check, and a wrong key or corrupted padding makes doFinal throw.
		byte[] key = "DES_KEY_PLACEHOLDER".getBytes();
		DESKeySpec spec = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secreteKey = keyFactory.generateSecret(spec);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secreteKey, new IvParameterSpec(iv));
		byte[] result = cipher.doFinal(encryptData);
		return result;
	}

	/**
	 * 用指定的key对原始数据进行解密
	 * 
	 * @param encryptData
	 *            原始数据
	 */
	public static byte[] decryptDesWithKey(byte[] encryptData, String key) throws Exception {
		// The caller's key goes through the platform default charset and must yield at least 8
		// bytes.
		byte[] keyData = key.getBytes();
		DESKeySpec spec = new DESKeySpec(keyData);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secreteKey = keyFactory.generateSecret(spec);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secreteKey, new IvParameterSpec(iv));
		byte[] result = cipher.doFinal(encryptData);
		return result;
	}

	/**
	 * 进行DES对称性加密
	 */
	public static String encryptString(final String source) throws Exception {
		String result = null;
		if (!TextUtils.isEmpty(source)) {
			// Null or empty input returns null without encrypting.
			byte[] sourceData = source.getBytes("UTF-8");
			byte[] encryptData = CryptoUtils.encryptDes(sourceData);
			// Base64.DEFAULT wraps lines and ends with a newline, which decodeBase64 accepts on
			// the way back.
			result = CryptoUtils.encodeBase64(encryptData);
		}
		return result;
	}

	/**
	 * 进行DES对称性解密
	 */
	public static String decryptBase64WithKey(final String source, String key) throws Exception {
		String result = null;
		if (!TextUtils.isEmpty(source)) {
			byte[] encryptData = CryptoUtils.decodeBase64(source);
			byte[] decryptData = CryptoUtils.decryptDesWithKey(encryptData, key);
			// The bytes decode with the platform default charset, whereas encryptString encoded
			// with UTF-8.
			result = new String(decryptData);
		}
		return result;
	}

	/**
	 * 进行DES对称性解密
	 */
	public static String decryptBase64String(final String source) throws Exception {
		String result = null;
		if (!TextUtils.isEmpty(source)) {
			byte[] encryptData = CryptoUtils.decodeBase64(source);
			byte[] decryptData = CryptoUtils.decryptDes(encryptData);
			result = new String(decryptData);
		}
		return result;
	}

	/**
	 * Base64编码
	 */
	public static String encodeBase64(byte[] source) {
		if (source == null) {
			return null;
		}
		String data = new String(Base64.encode(source, Base64.DEFAULT));
		return data;
	}

	/**
	 * Base64解码
	 */
	public static byte[] decodeBase64(String source) throws IOException {
		if (source == null) {
			return null;
		}
		// Malformed Base64 makes Base64.decode throw IllegalArgumentException rather than the
		// declared IOException.
		byte[] data = Base64.decode(source, Base64.DEFAULT);
		return data;
	}

	/**
	 * 进行md5摘要加密
	 */
	public static String md5Hex(byte[] source) {
		String data = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (md != null) {
				byte[] digests = md.digest(source);
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < digests.length; i++) {
					// Adding 0x0100 forces three hex digits, so substring(1, 3) keeps a leading
					// zero: byte 0x0A gives "10a", then "0a", and after uppercasing "0A".
					builder.append(Integer.toHexString(0x0100 + (digests[i] & 0x00FF)).substring(1, 3));
				}
				return (builder.toString()).toUpperCase();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Empty string only when MD5 is unavailable.
		return data;
	}
}

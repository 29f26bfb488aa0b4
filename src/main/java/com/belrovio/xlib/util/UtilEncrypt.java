/*
 * Static helpers for Base64, MD5 and SHA hex digests, and DES or Blowfish encryption with keys
 * taken from a string. Encryption and decryption both go through getKey, which turns the string
 * into an 8-byte key, and through Cipher with the bare algorithm name, so the provider's default
 * mode and padding apply. Null or empty input returns null, and crypto failures are printed and
 * also return null.
 */
package com.belrovio.xlib.util;

import android.text.TextUtils;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UtilEncrypt {

	public static byte[] base64Decode(String strB64) {
		if (TextUtils.isEmpty(strB64))
			return null;
		return Base64.decode(strB64);
	}

	public static String base64Encode(byte[] data) {
		if (null == data)
			return null;
		return Base64.encode(data);
	}

	/**
	 * Produces two lowercase hex digits per byte, with a leading zero for values under 16. For
	 * example, {0x0A, 0xFF} gives "0aff", and a 16-byte MD5 digest gives 32 characters.
	 */
	private static String byteToHexString(byte[] data) {
		if (null == data)
			return null;
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString never
			// sees a sign-extended int.
			int v = data[i] & 0xFF;
			String s = Integer.toHexString(v);
			if (s.length() == 1) {
				sbf.append('0');
			}
			sbf.append(s);
		}
		return sbf.toString();
	}

	// BlowFish Decrypt.
	public static byte[] decryptBlowFish(byte[] data, String strKey) {
		return decryptWithAlgorithm(data, strKey, "BlowFish");
	}

	public static byte[] decryptDES(byte[] data, String strKey) {
		return decryptWithAlgorithm(data, strKey, "DES");
	}

	/**
	 * key.getBytes uses the platform default charset, so a non-ASCII key can yield different bytes
	 * on different platforms. Decryption needs the same key string and algorithm that were used to
	 * encrypt.
	 */
	private static byte[] decryptWithAlgorithm(byte[] data, String key,
			String algorithm) {
		if (null == data || TextUtils.isEmpty(key)
				|| TextUtils.isEmpty(algorithm))
			return null;
		byte[] outputData = null;
		try {
			Key k = getKey(key.getBytes(), algorithm);
			Cipher ch = Cipher.getInstance(algorithm);
			ch.init(Cipher.DECRYPT_MODE, k);
			// doFinal fails, and the method returns null, when the data length or padding doesn't
			// match, as with a wrong key.
			outputData = ch.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outputData;
	}

	// BlowFish Encrypt.
	public static byte[] encryptBlowFish(byte[] data, String strKey) {
		return encryptWithAlgorithm(data, strKey, "BlowFish");
	}

	public static byte[] encryptDES(byte[] data, String strKey) {
		return encryptWithAlgorithm(data, strKey, "DES");
	}

	/**
	 * An empty string returns null rather than the digest of zero bytes.
	 */
	public static String encryptMD5(String str) {
		if (TextUtils.isEmpty(str))
			return null;
		return encryptMD5(str.getBytes());
	}

	public static String encryptMD5(byte[] data) {
		if (null == data)
			return null;
		String strHash = null;
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(data);
			strHash = byteToHexString(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strHash;
	}

	public static String encryptSHA(String str) {
		if (TextUtils.isEmpty(str))
			return null;
		return encryptSHA(str.getBytes());
	}

	/**
	 * "SHA" names SHA-1 in the standard providers, which gives a 40-character hex result.
	 */
	public static String encryptSHA(byte[] data) {
		if (null == data)
			return null;
		String strHash = null;
		MessageDigest sha = null;
		try {
			sha = MessageDigest.getInstance("SHA");
			sha.update(data);
			strHash = byteToHexString(sha.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strHash;
	}

	private static byte[] encryptWithAlgorithm(byte[] data, String key,
			String algorithm) {
		if (null == data || TextUtils.isEmpty(key)
				|| TextUtils.isEmpty(algorithm))
			return null;
		byte[] outputData = null;
		try {
			Key k = getKey(key.getBytes(), algorithm);
			Cipher ch = Cipher.getInstance(algorithm);
			ch.init(Cipher.ENCRYPT_MODE, k);
			outputData = ch.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outputData;
	}

	// Uses at most the first 8 bytes of the key, zero-padded.
	private static Key getKey(byte[] arrBTmpKey, String algorithm) {
		Key key = null;
		if (null == arrBTmpKey || TextUtils.isEmpty(algorithm))
			return key;
		try {
			// Only the first 8 bytes count, so "password123" and "password" give the same key, and
			// a shorter key is filled out with zero bytes.
			byte[] arrB = new byte[8];
			for (int i = 0; i < arrBTmpKey.length && i < arrB.length; i++) {
				arrB[i] = arrBTmpKey[i];
			}
			key = new SecretKeySpec(arrB, algorithm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	private static byte[] stringHexToByte(String strHex) {
		byte[] data = null;
		if (TextUtils.isEmpty(strHex) || 1 == strHex.length() % 2)
			return data;
		data = new byte[strHex.length() / 2];
		for (int i = 0; i < strHex.length(); i += 2) {
			String strTmp = strHex.substring(i, i + 2);
			data[i / 2] = Integer.decode("0x" + strTmp).byteValue();
		}
		return data;
	}
}

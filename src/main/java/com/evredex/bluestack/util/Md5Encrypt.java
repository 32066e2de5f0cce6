/*
 * Hashes a string's bytes with MD5, using UTF-8 unless another charset is named, and returns the
 * 16-byte digest as 32 lowercase hex characters via toHexChars.
 */
package com.evredex.bluestack.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密算法
 */
public class Md5Encrypt {

	/**
	 * 十六进制字符
	 */
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	/**
	 * 将字节数组转化成十六进制字符数组
	 * 
	 * @param data
	 * @return
	 */
	private static final char[] toHexChars(byte[] data) {

		int len = data.length;
		char[] result = new char[len << 1];

		for (int i = 0, j = 0; i < len; i++) {
			// The mask clears the sign bits a negative byte gains when widened to int, so byte
			// 0xAB becomes indexes 10 and 11, giving ab.
			result[j++] = hexDigits[(data[i] & 0xf0) >>> 4];
			result[j++] = hexDigits[data[i] & 0x0f];
		}

		return result;
	}

	/**
	 * MD5加密
	 * 
	 * @param str
	 * @return 加密后的字符串
	 */
	public static final String encrypt(String str) {
		return encrypt(str, "UTF-8");
	}
	
	/**
	 * MD5加密
	 * 
	 * @param str
	 * @param charsetName
	 * @return 加密后的字符串
	 */
	public static final String encrypt(String str,String charsetName) {
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			LogUtil.e("System doesn't support MD5 algorithm.");
		}


		try {
			// With a null charset no bytes are fed, so the digest covers no input.
			if (charsetName != null) {
				md.update(str.getBytes(charsetName));				
			}
		} catch (UnsupportedEncodingException ex) {
			LogUtil.e("System doesn't support your  EncodingException.");
		}

		byte[] bytes = md.digest();

		return new String(toHexChars(bytes));
	}

}

/*
 * Callers put fields with addValuesignJSJsonObject, turn the object into the sorted string with
 * jsonToStringSign, MAC that string with HmacSHA1Encrypt, and render the bytes with
 * bytesToHexString. Each step is a static method with no shared state.
 */
package com.syverio.message.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the push registration: the fields sorted by name and joined as k=v&..., HMAC-SHA1 keyed
 * with the app key, as lowercase hex.
 */
public class HMACSHA1Util {
	private static final String ENCODING = "UTF-8";
	private static final String MAC_NAME = "HmacSHA1";

	public static void addValuesignJSJsonObject(String key, String value, JSONObject jsonObject) throws JSONException {
		// org.json drops the key when the value is null, so a null field never enters the signed
		// string.
		jsonObject.put(key, value);
	}

	public static String jsonToStringSign(JSONObject jsonObject) {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = jsonObject.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		// Natural String order compares UTF-16 code units, so uppercase sorts first: the keys b, A
		// and a give A, a, b.
		Collections.sort(keys);
		StringBuilder strSign = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			// Values are written through their toString with no URL encoding; an empty object
			// yields an empty string.
			strSign.append(keys.get(i)).append("=").append(jsonObject.opt(keys.get(i)));
			if (i < keys.size() - 1) {
				strSign.append("&");
			}
		}
		return strSign.toString();
	}

	public static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
		Mac mac = Mac.getInstance(MAC_NAME);
		mac.init(new SecretKeySpec(encryptKey.getBytes(ENCODING), MAC_NAME));
		return mac.doFinal(encryptText.getBytes(ENCODING));
	}

	public static StringBuilder bytesToHexString(byte[] bytesArray) {
		if (bytesArray == null) {
			return null;
		}
		StringBuilder sBuilder = new StringBuilder();
		for (byte b : bytesArray) {
			// %02x on a byte prints its unsigned value, so -1 becomes ff and 10 becomes 0a.
			sBuilder.append(String.format("%02x", b));
		}
		return sBuilder;
	}
}

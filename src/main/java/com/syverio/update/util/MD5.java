/*
 * fileMD5 streams the file through a MessageDigest in 64 KiB chunks, so memory use does not grow
 * with the file size. It returns the digest as text from ToolUtil.bytesToHexString. A missing MD5
 * provider is rethrown as IOException, so callers handle a single exception type.
 */
package com.syverio.update.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file as 32 lowercase hex characters.
 */
public class MD5 {

	public static String fileMD5(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[64 * 1024];
			for (int n; (n = in.read(buffer)) != -1; ) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return ToolUtil.bytesToHexString(digest.digest()).toString();
	}
}

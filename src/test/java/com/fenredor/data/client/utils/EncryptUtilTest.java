/*
 * Round-trips JSON text with non-ASCII characters through EncryptUtil's String and byte overloads.
 * The tests check that the output differs from the plaintext and that a password longer than 16
 * bytes acts only through its first 16.
 */
package com.fenredor.data.client.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

/** AES with the password cut or padded with zeros to 16 bytes. */
public class EncryptUtilTest {
	private static final String TEXT = "{\"action\":\"fresh\",\"roleId\":\"角色1\"}";

	@Test
	public void aShortPasswordRoundTrips() throws Exception {
		byte[] sealed = EncryptUtil.encrypt(TEXT, "k1");
		assertFalse(Arrays.equals(TEXT.getBytes(), sealed));
		assertEquals(TEXT, new String(EncryptUtil.decrypt(sealed, "k1")));
	}

	@Test
	public void aLongPasswordRoundTripsOnItsFirst16Bytes() throws Exception {
		byte[] sealed = EncryptUtil.encrypt(TEXT.getBytes("utf-8"), "0123456789abcdef-and-more");
		assertEquals(TEXT, new String(EncryptUtil.decrypt(sealed, "0123456789abcdef-and-more"), "utf-8"));
		// The output matches that of the bare 16-byte password, so bytes past 16 are ignored. Two
		// separate calls also give equal output, so nothing varies from call to call.
		assertArrayEquals(sealed, EncryptUtil.encrypt(TEXT.getBytes("utf-8"), "0123456789abcdef"));
	}
}

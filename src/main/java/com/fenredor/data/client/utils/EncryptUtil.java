/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using a key built
 * from a password string. Every public method goes through encryptDecypt. That method gets a
 * 16-byte key from getSecretKeySpec, builds a Cipher and runs one doFinal; no state is kept
 * between calls.
 */
package com.fenredor.data.client.utils;

import java.io.IOException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

	private static final int AES_KEY_LENGTH = 128;
	private static final String AES = "AES";
    private static final String AES_SPECIFIC = "AES/ECB/PKCS5Padding";
    
    /**
     * 加密
     */
    public static byte[] encrypt(byte[] targetBytes, String pwd) throws Exception {
        return encryptDecypt(targetBytes, pwd, Cipher.ENCRYPT_MODE);
    }
    
    /**
     * Returns null instead of throwing when the key, the cipher or the input fails, so callers
     * must check for null.
     */
    public static byte[] encryptNoException(byte[] targetBytes, String pwd) {
    	byte[] ret = null;
    	try {
    		ret = encryptDecypt(targetBytes, pwd, Cipher.ENCRYPT_MODE);
    	} catch(Exception e) {
    		// ignore it
    	}
        return ret;
    }

    /**
     * The string is turned into bytes with the platform default charset.
     */
    public static byte[] encrypt(String target, String pwd) throws Exception {
        return encryptDecypt(target.getBytes(), pwd, Cipher.ENCRYPT_MODE);
    }
    /**
     * 解密
     */
    public static byte[] decrypt(byte[] target, String pwd) throws Exception {
        return encryptDecypt(target, pwd, Cipher.DECRYPT_MODE);
    }
    
    /**
     * A null target returns null before the cipher is reached.
     */
    public static byte[] decrypt(String target, String pwd) throws IOException, Exception {
        return target == null ? null : encryptDecypt(target.getBytes(), pwd, Cipher.DECRYPT_MODE);
    }
    
    
    /**
     * 加密与解密的实现
     */
    private static byte[] encryptDecypt(byte[] targetBytes, String pwd, int type) throws Exception {
        /*
         * 构造 AES 密钥
         */
        SecretKeySpec sks = new SecretKeySpec(getSecretKeySpec(pwd).getEncoded(), AES);
        /*
         * Cipher 对象实际完成加密操作
         */
        Cipher cipher = Cipher.getInstance(AES_SPECIFIC);
        /*
         * 用密钥初始化Cipher 对象，type 决定加密或解密
         */
        cipher.init(type, sks);
        
        return cipher.doFinal(targetBytes);
    }

    
    /**
     * Builds the raw key by copying the password's default-charset bytes into a 16-byte array, cut
     * at 16 or followed by zeros. For example, "abc" gives 3 key bytes and then 13 zeros, and a
     * 20-byte password keeps only its first 16 bytes. A null password throws NullPointerException
     * at getBytes.
     */
    private static SecretKeySpec getSecretKeySpec(String key) {
    	// 密钥按 16 字节截断或补零
    	byte[] rawAESKey = new byte[AES_KEY_LENGTH/8];
    	Arrays.fill(rawAESKey, (byte)0);
    	byte[] keyBytes = key.getBytes();
    	System.arraycopy(keyBytes, 0, rawAESKey, 0, keyBytes.length < rawAESKey.length ? keyBytes.length : rawAESKey.length);
    	return new SecretKeySpec(rawAESKey, AES);
	}
}

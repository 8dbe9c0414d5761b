/*
 * Encrypt3DES turns UTF-8 text into Base64 ciphertext and Decrypt3DES reverses it. Both derive the
 * key from the same string, so data only round-trips when the key string is identical.
 */
package com.zk.ydbsforhn.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密：密钥取字符串 UTF-8 字节的前 24 字节，密文为 Base64。
 */
public class EncryptUtils_3des {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	private static SecretKey getKey(String key) throws Exception {
		// DESedeKeySpec uses the first 24 key bytes and throws InvalidKeyException when the UTF-8
		// key is shorter than 24 bytes.
		return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8")));
	}

	public static String Encrypt3DES(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		return Base64.encodeBytes(cipher.doFinal(data.getBytes("UTF-8")));
	}

	public static String Decrypt3DES(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		return new String(cipher.doFinal(Base64.decode(data)), "UTF-8");
	}
}

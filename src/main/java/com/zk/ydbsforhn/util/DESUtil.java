/*
 * Encrypts and decrypts with single DES, turning text into GBK bytes and ciphertext into Base64
 * for transport. The string helpers wrap the byte-level encrypt and decrypt, which build a fresh
 * key factory, key and cipher on every call, so no state is shared between calls.
 */
package com.zk.ydbsforhn.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密算法
 */
public class DESUtil {
	/**
	 * Used both as the key-factory algorithm and as the cipher transformation; with no mode or
	 * padding given, standard providers apply ECB with PKCS5 padding.
	 */
	private static final String DES = "DES";
	
	/**
	 * Returns 16 seed bytes as Base64 (24 characters), but DESKeySpec reads only the first 8 bytes
	 * of a key.
	 */
	public static String generateKey() {
		byte[] buf = SecureRandom.getSeed(16);
		return Base64.encodeBytes(buf);
	}
	
	public static byte[] generateByteKey() {
		byte[] buf = SecureRandom.getSeed(16);
		return buf;
	}

	public static String encryptstr( String data, String key) throws Exception {
		// The key string's raw bytes in the platform charset form the key, with no Base64 decode,
		// so it needs at least 8 bytes or DESKeySpec throws InvalidKeyException.
		return Base64.encodeBytes(encrypt(data.getBytes("GBK"), key.getBytes()));
	}

	public static String decryptstr(String data, String key) throws Exception {
		byte[] decrypt = decrypt(Base64.decode(data), key.getBytes());
		
		return new String(decrypt,"GBK");
	}
	


	/**
	 * 加密算法
	 */
	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		SecureRandom sr = new SecureRandom();

		// 从授权信息创建一个DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(key);  

		// 创建一个SecretKeyFactory对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);

		// 密钥对象
		SecretKey securekey = keyFactory.generateSecret(dks);

		// 创建了你一个密码编译对象
		Cipher cipher = Cipher.getInstance(DES);

		// 把密钥给密码编译对象
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

		// Padding rounds the output up to the next multiple of 8, e.g. 13 input bytes give 16 and
		// 16 give 24.
		return cipher.doFinal(data);
	}

	/**
	 * 解密算法
	 */
	public static String decrypt(String data, String key) throws Exception{
		// Unlike decryptstr, the key is Base64-decoded first, so this overload pairs with keys
		// from generateKey.
		byte[] skToken = Base64.decode(key);
		byte[] jsonResult = decrypt(Base64.decode(data),skToken);
		// Decodes the plaintext with the platform default charset, whereas decryptstr uses GBK.
		return new String(jsonResult);
	}
	
	/**
	 * 解密算法
	 */
	public static byte[]  decrypt(byte[] data, byte[] key) throws Exception {
		// 用户暂不可知的,安全随机数生成器
		SecureRandom sr = new SecureRandom();

		// 从授权信息创建一个DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(key);

		// 创建一个SecretKeyFactory对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);

		// 密钥对象
		SecretKey securekey = keyFactory.generateSecret(dks);

		// 创建了你一个密码编译对象
		Cipher cipher = Cipher.getInstance(DES);

		// 把密钥给密码编译对象
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

		// A wrong key or a length that is not a multiple of 8 makes doFinal throw instead of
		// returning bytes.
		return cipher.doFinal(data);

	}
	
	
	/**
	 * Round-trips a sample query string through encryptstr and decryptstr, then decrypts a fixed
	 * ciphertext, printing each result.
	 */
	public static void main(String args[]) {

		try {
			String jm = encryptstr("rq=20160330&je=3083&fpdm=133031520322&fphm=00386031","YOUR_DES_KEY");
			System.out.println("加密内容="+jm);
			String js = decryptstr(jm,"YOUR_DES_KEY");
			System.out.println("解密内容="+js);
			
			String m = "9oEzLBlD9qOKCgSLcAxBNCaTnnsyiiBFv2++GhJN+EcAMsmaIpfqZ9iN34PGo/vTue29KmHbM8w=";
			String k = decryptstr(m,"YOUR_DES_KEY");
			System.out.println("解密内容="+k);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}

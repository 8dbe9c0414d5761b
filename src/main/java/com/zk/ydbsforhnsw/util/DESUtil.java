/*
 * Encrypts and decrypts with single DES, using whatever mode and padding the Cipher provider picks
 * for "DES", and carries the cipher bytes as Base64 text. The string helpers encode plaintext as
 * GBK and use the key string's raw bytes. The byte helpers build a fresh SecretKey from a
 * DESKeySpec on every call. main round-trips a sample query string and decrypts one fixed
 * ciphertext.
 */
package com.zk.ydbsforhnsw.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {
	
	private final static String DES = "DES";
	
/**
    *
    * 从种子生成key
    * @return 生成秘钥
    */
	public static String generateKey(){
	       // Returns 16 seed bytes as Base64. DESKeySpec reads only the first 8 key bytes, so the
	       // other 8 never change the result; decrypt(String,String) decodes such a string back to
	       // its bytes.
	       return Base64.encodeBytes(SecureRandom.getSeed(16));
	}
	
	public static byte[] generateByteKey(){
	       return SecureRandom.getSeed(16);
	}
	
	public static String encryptstr(String src, String key) throws Exception {
	       // Key bytes come from the platform default charset. DESKeySpec needs at least 8 of them
	       // and throws InvalidKeyException otherwise, so keys that differ only after byte 8
	       // encrypt identically.
	       byte[] ret = encrypt(src.getBytes("GBK"), key.getBytes());
	       return Base64.encodeBytes(ret);
	}
	
	public static String decryptstr(String src, String key) throws Exception {
        byte[] bsrc = Base64.decode(src);
        byte[] ret = decrypt(bsrc, key.getBytes());
        return new String(ret,"GBK");
    }
	
	public static byte[] encrypt(byte[] src, byte[] key) throws Exception {
	       // 生成一个可信任的随机数源
	       SecureRandom random = new SecureRandom();
	       // 从原始密钥数据创建 DESKeySpec对象
	       DESKeySpec desKey = new DESKeySpec(key);
	       // 创建一个密钥工厂，然后用它把 DESKeySpec 转换成 SecretKey 对象
	       SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
	       SecretKey securekey = keyFactory.generateSecret(desKey);
	       // Cipher对象实际完成加密操作
	       Cipher cipher = Cipher.getInstance(DES);
	       // 用密钥初始化 Cipher对象
	       cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
	       // 执行加密操作
	       return cipher.doFinal(src);
	}
	
	/**
	 * Unlike decryptstr, this takes the key as Base64 text and decodes it, and it rebuilds the
	 * plaintext with the platform default charset, not GBK. The two methods are therefore not
	 * interchangeable for the same key string.
	 */
	public static String decrypt(String src, String key) throws Exception {
        // 解密密钥
        byte[] bkey = Base64.decode(key);
        byte[] bsrc = Base64.decode(src);
        
        byte[] ret = decrypt(bsrc, bkey);
        return new String(ret);
    }
	
	public static byte[] decrypt(byte[] src, byte[] key) throws Exception {
        // Mirrors encrypt in DECRYPT_MODE and needs the same 8 key bytes that were used to
        // encrypt; the random source has no effect on the output.
        SecureRandom random = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(key);
        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        // 真正开始解密操作
        return cipher.doFinal(src);
    }
	
	public static void main(String[] args){
		
		// 解密密钥与加密密钥相同
		String content="rq=20160330&je=3083&fpdm=133031520322&fphm=00386031";
		String key="YOUR_DES_KEY_HERE";
		
		try{
			// With the usual default PKCS5 padding, the 51-byte query string pads to 56 bytes,
			// which Base64 turns into 76 characters.
			String enret=DESUtil.encryptstr(content, key);
			System.out.println("加密内容="+enret);
			
			String deret=DESUtil.decryptstr(enret, key);
			System.out.println("解密内容="+deret);	
			
			String deret1=DESUtil.decryptstr("9oEzLBlD9qOKCgSLcAxBNCaTnnsyiiBFv2++GhJN+EcAMsmaIpfqZ9iN34PGo/vTue29KmHbM8w=", key);
			System.out.println("解密内容="+deret1);		
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

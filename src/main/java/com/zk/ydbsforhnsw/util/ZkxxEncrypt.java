/*
 * Encrypts or decrypts a string through DESUtil with a fixed key. Any failure is replaced by a
 * plain Exception with its own fixed message, so callers do not get the original cause.
 */
package com.zk.ydbsforhnsw.util;

public class ZkxxEncrypt {
	public static String decode(String myxml) throws Exception{

		try {
			return DESUtil.decryptstr(myxml, "zkxxwlfpzkxxwlfp");
		} catch (Exception e) {
			throw new Exception("\u89e3\u5bc6\u51fa\u932f");
		}
		
	}

	public static String encode(String myxml) throws Exception{
		try {
			return DESUtil.encryptstr(myxml, "zkxxwlfpzkxxwlfp");
		} catch (Exception e) {
			throw new Exception("\u52a0\u5bc6\u51fa\u932f");
		}
	
	}

}

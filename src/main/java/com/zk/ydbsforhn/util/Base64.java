/*
 * Delegates to Smack's Base64 and always passes DONT_BREAK_LINES, so encoded output is a single
 * line however long the input is. decode passes its string straight through.
 */
package com.zk.ydbsforhn.util;

/**
 * Base64 编解码，编码结果不折行。
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return org.jivesoftware.smack.util.Base64.encodeBytes(source, org.jivesoftware.smack.util.Base64.DONT_BREAK_LINES);
	}

	public static String encodeBytes(byte[] source, int off, int len) {
		return org.jivesoftware.smack.util.Base64.encodeBytes(source, off, len, org.jivesoftware.smack.util.Base64.DONT_BREAK_LINES);
	}

	public static byte[] decode(String s) {
		return org.jivesoftware.smack.util.Base64.decode(s);
	}
}

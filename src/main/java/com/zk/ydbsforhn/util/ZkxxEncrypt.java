/*
 * Wraps DESUtil string decryption and encryption with one fixed key literal. Any underlying
 * exception is replaced by a plain Exception whose message names the failed direction, and the
 * original cause is not attached.
 */
package com.zk.ydbsforhn.util;

public class ZkxxEncrypt {
    public static String decode(String data) throws Exception {
        try {
            String result = DESUtil.decryptstr(data, "DES_KEY_PLACEHOLDER");
            return result;
        } catch (Exception e) {
            throw new Exception("解密出錯");
        }
    }

    public static String encode(String data) throws Exception {
        try {
            String result = DESUtil.encryptstr(data, "DES_KEY_PLACEHOLDER");
            return result;
        } catch (Exception e) {
            throw new Exception("加密出錯");
        }
    }
}

/*
 * Stand-in for kobjects' Base64 (shipped with ksoap2-android): standard Base64, handed on to commons-codec.
 */
package org.kobjects.base64;

import java.nio.charset.Charset;

public class Base64 {
    private static final Charset ASCII = Charset.forName("US-ASCII");

    public static String encode(byte[] data) {
        return new String(org.apache.commons.codec.binary.Base64.encodeBase64(data), ASCII);
    }

    public static byte[] decode(String s) {
        return org.apache.commons.codec.binary.Base64.decodeBase64(s.getBytes(ASCII));
    }
}

// Stand-in for the identity SDK's string helper.
package gov.velsatia.tpass.depend.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

// Stand-in for the identity SDK's development overrides of the H5 page addresses (empty: none).
package gov.velsatia.tpass.depend.util;

public class ConstUtil {
    public static String DEV_H5_LOGIN_URL = "";
    public static String DEV_H5_SETTING_URL = "";
}

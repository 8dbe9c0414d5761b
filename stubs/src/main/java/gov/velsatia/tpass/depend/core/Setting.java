// Stand-in for the identity SDK's settings: what registerApp stored, and the H5 page addresses.
package gov.velsatia.tpass.depend.core;

public class Setting {
    public static String ENCRYPT_KEY;
    public static String SIGN_KEY;
    public static String ENVIRONMENT;
    public static String REQUEST_URL;

    public static String getH5LoginUrl() {
        return REQUEST_URL + "/h5/login";
    }

    public static String getH5SettingUrl() {
        return REQUEST_URL + "/h5/setting";
    }
}

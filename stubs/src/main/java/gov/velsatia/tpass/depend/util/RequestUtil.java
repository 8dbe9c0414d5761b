// Stand-in for the identity SDK's request helper: the device info for a request header, Base64
// encoded (the stand-in has no SDK key to encrypt it with).
package gov.velsatia.tpass.depend.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class RequestUtil {
    public static String getEncryptXDeviceInfo() {
        String info = DeviceManager.getDeviceInfoResult(null).deviceInfo;
        return Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

// Stand-in for the identity SDK's device probe: the device's maker, model and Android version.
package gov.velsatia.tpass.depend.util;

import android.content.Context;
import android.os.Build;

import gov.velsatia.tpass.depend.entity.resultentity.DeviceInfoResult;

public class DeviceManager {
    public static DeviceInfoResult getDeviceInfoResult(Context context) {
        DeviceInfoResult result = new DeviceInfoResult();
        result.deviceInfo = Build.MANUFACTURER + "/" + Build.MODEL + "/Android " + Build.VERSION.RELEASE;
        return result;
    }
}

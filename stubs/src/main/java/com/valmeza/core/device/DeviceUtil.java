// Stand-in for the fingerprint SDK's device helper: the app's package name as its id.
package com.valmeza.core.device;

import android.content.Context;

public class DeviceUtil {
    public static String getPackageId(Context context) {
        return context.getPackageName();
    }
}

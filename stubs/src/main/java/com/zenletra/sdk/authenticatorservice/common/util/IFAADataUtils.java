// Stand-in for the fingerprint SDK's result bundles: "type", "result" and, on a TA failure, "status".
package com.zenletra.sdk.authenticatorservice.common.util;

import android.os.Bundle;

public class IFAADataUtils {
    public static Bundle constructResultBundle(int type, int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("result", result);
        return bundle;
    }

    public static Bundle constructResultBundle(int type, int result, int status) {
        Bundle bundle = constructResultBundle(type, result);
        bundle.putInt("status", status);
        return bundle;
    }
}

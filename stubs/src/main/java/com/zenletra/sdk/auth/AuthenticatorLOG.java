// Stand-in for the fingerprint SDK's authenticator log: android.util.Log.
package com.zenletra.sdk.auth;

import android.util.Log;

public class AuthenticatorLOG {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}

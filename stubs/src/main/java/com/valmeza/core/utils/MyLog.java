// Stand-in for the fingerprint SDK's log: android.util.Log under tag "IFAA".
package com.valmeza.core.utils;

import android.util.Log;

public class MyLog {
    private static final String TAG = "IFAA";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}

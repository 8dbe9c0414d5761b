// Stand-in for the fingerprint SDK's link to the trusted application (TA) that keeps the
// fingerprint keys. The stand-in device has no TA, so every command fails with STATUS_NO_TA.
package com.zenletra.sdk.authenticatorservice.common.ta;

import android.content.Context;

import com.zenletra.sdk.authenticatorservice.common.message.Result;

public class TAInterationV1 {
    public static Result sendCommandAndData(Context context, Object handle, int command, byte[] data) {
        return new Result(Result.STATUS_NO_TA);
    }
}

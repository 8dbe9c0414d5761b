// Stand-in for the fingerprint SDK's TA reply: its status (0 = success).
package com.zenletra.sdk.authenticatorservice.common.message;

public class Result {
    /** No trusted application (TA) on this device. */
    public static final int STATUS_NO_TA = -1;

    private final int status;

    public Result(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static String getStatusStringIFAA2(int status) {
        return status == 0 ? "SUCCESS" : status == STATUS_NO_TA ? "NO_TA" : "ERROR_" + status;
    }
}

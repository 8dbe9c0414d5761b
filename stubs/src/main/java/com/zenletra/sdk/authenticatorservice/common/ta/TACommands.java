// Stand-in for the fingerprint SDK's TA command codes.
package com.zenletra.sdk.authenticatorservice.common.ta;

public class TACommands {
    public static final int COMMAND_DEREG = 3;
}

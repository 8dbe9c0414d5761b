// Stand-in for the IFAF message (read from JSON): its signed data's identify data (URL-safe Base64).
package org.ifaa.ifaf.message;

public class IFAFMessage {
    private SignedData signedData;

    public SignedData getSignedData() {
        return signedData;
    }

    public static class SignedData {
        private String identifyData;

        public String getIdentifyData() {
            return identifyData;
        }
    }
}

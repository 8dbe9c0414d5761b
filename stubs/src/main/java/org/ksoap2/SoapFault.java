/*
 * Stand-in for ksoap2-android's SoapFault: a soap:Fault read from a reply (faultcode, faultstring).
 */
package org.ksoap2;

import java.io.IOException;

/**
 * No faultactor or detail fields here, unlike ksoap2's SoapFault.
 */
public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}

/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: adds getResponse() to the SOAP envelope.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first property of the reply object; throws the reply's fault if it was one. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject so = (SoapObject) bodyIn;
        // Several properties give only the first here; ksoap2 returns them all as a Vector.
        return so == null || so.getPropertyCount() == 0 ? null : so.getProperty(0);
    }
}

/*
 * Stand-in for ksoap2-android's HttpTransportSE: posts a SOAP 1.1 envelope over HttpURLConnection
 * (to Constant.toServer(url), the app's one server setting) and parses the reply into envelope.bodyIn.
 */
package org.ksoap2.transport;

import com.zk.ydbsforhn.util.Constant;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(Constant.toServer(url)).openConnection();
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        con.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
        try {
            Writer w = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
            envelope.write(w);
            w.close();
            int status = con.getResponseCode();
            // a fault comes back with status 500
            if (status != 200 && status != 500) {
                // Other statuses throw a plain IOException here; ksoap2 throws its
                // HttpResponseException, which also carries the status code.
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            InputStream in = status == 200 ? con.getInputStream() : con.getErrorStream();
            try {
                envelope.parse(in);
            } finally {
                in.close();
            }
        } finally {
            con.disconnect();
        }
    }
}

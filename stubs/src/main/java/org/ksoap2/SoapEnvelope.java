/*
 * Stand-in for ksoap2-android's SoapEnvelope: a SOAP 1.1 envelope. write() puts bodyOut (a SoapObject)
 * into an Envelope/Body; parse() reads a reply: the Body's first element becomes bodyIn, a SoapObject
 * whose child elements are its properties (text, or a nested SoapObject), or a SoapFault for soap:Fault.
 */
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        // The version is only stored: write always uses the SOAP 1.1 envelope namespace, unlike
        // ksoap2, which picks the envelope namespace from the version.
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void write(Writer w) throws java.io.IOException {
        SoapObject so = (SoapObject) bodyOut;
        w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\" xmlns:i=\"" + XSI
                + "\" xmlns:d=\"" + XSD + "\"><v:Body><n0:" + so.getName() + " xmlns:n0=\"" + esc(so.getNamespace()) + "\">");
        for (int i = 0; i < so.getPropertyCount(); i++) {
            Object v = so.getProperty(i);
            String n = so.getPropertyName(i);
            // Every non-null value is typed d:string through toString, unlike ksoap2, which types
            // values such as Integer or Boolean as xsd:int or xsd:boolean.
            w.write(v == null ? "<" + n + " i:nil=\"true\"/>"
                    : "<" + n + " i:type=\"d:string\">" + esc(v.toString()) + "</" + n + ">");
        }
        w.write("</n0:" + so.getName() + "></v:Body></v:Envelope>");
    }

    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element env = f.newDocumentBuilder().parse(in).getDocumentElement();
        Element body = firstElement(env);
        while (body != null && !"Body".equals(body.getLocalName())) {
            body = nextElement(body);
        }
        Element e = body == null ? null : firstElement(body);
        if (e == null) {
            bodyIn = null;
        } else if ("Fault".equals(e.getLocalName()) && ENV.equals(e.getNamespaceURI())) {
            bodyIn = new SoapFault(childText(e, "faultcode"), childText(e, "faultstring"));
        } else {
            bodyIn = read(e);
        }
    }

    private static SoapObject read(Element e) {
        SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Element c = firstElement(e); c != null; c = nextElement(c)) {
            so.addProperty(c.getLocalName(), firstElement(c) != null ? read(c)
                    : "true".equals(c.getAttributeNS(XSI, "nil")) ? null : c.getTextContent());
        }
        return so;
    }

    private static String childText(Element e, String name) {
        for (Element c = firstElement(e); c != null; c = nextElement(c)) {
            if (name.equals(c.getLocalName())) return c.getTextContent();
        }
        return null;
    }

    private static Element firstElement(Node n) {
        Node c = n.getFirstChild();
        while (c != null && !(c instanceof Element)) c = c.getNextSibling();
        return (Element) c;
    }

    private static Element nextElement(Node n) {
        Node c = n.getNextSibling();
        while (c != null && !(c instanceof Element)) c = c.getNextSibling();
        return (Element) c;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

/*
 * Makes every SAX parser the tests create namespace-aware, so element names arrive in localName as
 * they do on a device. It holds a JVM default factory and passes parser creation and feature
 * settings straight to it. The namespace setting is applied once in the constructor, before any
 * parser is built.
 */
package com.zk.ydbsforhn;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host environment: Android's default SAX parser reports element names in localName (its reader
 * processes namespaces by default), the JVM's default one leaves localName empty. The tests and
 * the start command name this factory in javax.xml.parsers.SAXParserFactory, so that the app's
 * handlers read replies as they do on a device.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
    /**
     * Every parser and feature call goes through this one factory, so its settings apply to all
     * parsers this instance hands out.
     */
    private final SAXParserFactory delegate = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        // Without this the JVM parser leaves localName empty and handlers that match on it would
        // find no elements.
        delegate.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return delegate.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        delegate.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return delegate.getFeature(name);
    }
}

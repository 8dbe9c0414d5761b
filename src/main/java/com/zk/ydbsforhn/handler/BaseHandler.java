/*
 * Collects SAX text and, once a returnState element opens, fills a ReturnStateModel from its
 * returnCode and returnMessage children. startDocument must run before any other callback because
 * it creates the text buffer. startElement clears that buffer, so each closing tag sees only the
 * text gathered since the last opening tag.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BaseHandler extends DefaultHandler {

    public StringBuilder builder;
    /**
     * Stays null until a returnState element opens, so any returnCode or returnMessage tag seen
     * before then is ignored.
     */
    public ReturnStateModel returnStateModel;

    public ReturnStateModel getModel() {
        return returnStateModel;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (returnStateModel != null) {
            // Trim drops the indentation whitespace around a value, so "\n   ok " is stored as
            // "ok".
            String content = builder.toString().trim();
            if (localName.equalsIgnoreCase("returnCode")) {
                returnStateModel.setReturnCode(content);
            } else if (localName.equalsIgnoreCase("returnMessage")) {
                returnStateModel.setReturnMessage(content);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
    }
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
        builder.setLength(0);
        if(localName.equalsIgnoreCase("returnState")){
            returnStateModel=new ReturnStateModel();
        }
    }
}

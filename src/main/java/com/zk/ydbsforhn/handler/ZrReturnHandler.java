/*
 * Collects one ReturnStateModel from a SAX parse. The model is created when a "ZKXX" element
 * opens, and each recognised closing tag then stores its text in the matching field. Unlike the
 * sibling handlers, values are stored untrimmed, and the buffer is replaced with a new one at
 * every start tag instead of being created once in startDocument.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZrReturnHandler extends DefaultHandler {
    /**
     * Stays null until "ZKXX" opens, so getModel returns null for documents without that element.
     */
    private ReturnStateModel returnState = null;
    private StringBuilder builder;

    public ReturnStateModel getModel() {
        return returnState;
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // The buffer exists by this point because in well-formed XML character data only appears
        // after the root element's start tag.
        builder.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);

        if (returnState != null) {
            if (localName.equalsIgnoreCase("returncode")) {
                // Text is stored as read, so surrounding spaces and line breaks stay in the value.
                returnState.setReturnCode(builder.toString());
            } else if (localName.equalsIgnoreCase("returnmessage")) {
                 returnState.setReturnMessage(builder.toString());
            } else if (localName.equalsIgnoreCase("kppzxh")) {
                returnState.setKppzxh(builder.toString());
            } else if (localName.equalsIgnoreCase("sfxyrgshbz")) {
                returnState.setSfxyrgshbz(builder.toString());
            } else if (localName.equalsIgnoreCase("sfxysczmcl")) {
                returnState.setSfxysczmcl(builder.toString());
            } else if (localName.equalsIgnoreCase("drbz")) {
                returnState.setDrbz(builder.toString());
            } else if (localName.equalsIgnoreCase("content")) {
                returnState.setContent(builder.toString());
            } else if (localName.equalsIgnoreCase("drbz")) {
                returnState.setDrbz(builder.toString());
            } else if (localName.equalsIgnoreCase("lgdh")) {
                returnState.setLgdh(builder.toString());
            } else if (localName.equalsIgnoreCase("body")) {
                returnState.setBody(builder.toString());
            } else if (localName.equalsIgnoreCase("rtnCode")) {
                returnState.setRtnCode(builder.toString());
            } else if (localName.equalsIgnoreCase("rtnMessage")) {
                returnState.setRtnMessage(builder.toString());
            }

            // Emptied after each end tag once the model exists; before that, the new buffer made
            // at each start tag discards earlier text instead.
            builder.setLength(0);
        }
    }

    public void startDocument() throws SAXException {
        super.startDocument();
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // A new buffer at every start tag means a parent's end tag sees only the text after its
        // last child.
        builder = new StringBuilder();
        if (localName.equalsIgnoreCase("ZKXX")) {
            this.returnState = new ReturnStateModel();
        }
    }
}

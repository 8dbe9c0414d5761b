/*
 * Reads a flat response into one ReturnStateModel. A ZKXX start tag creates the model, and end
 * tags seen before it are ignored. Every start tag replaces the text buffer. Every end tag stores
 * the buffer's untrimmed text through the setter matched case-insensitively to the local name,
 * then empties the buffer. getModel returns null if no ZKXX element occurred.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.ReturnStateModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZrReturnHandler extends DefaultHandler {

    private StringBuilder builder;
    /**
     * Replaced on each ZKXX start tag, so with several such elements the returned object holds
     * only values from tags closed after the last one.
     */
    private ReturnStateModel returnState = null;  //返回对象

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        if (returnState == null) return;

        if (localName.equalsIgnoreCase("returncode")) {    //解析-返回值
            // Text is stored untrimmed here, so surrounding spaces and line breaks inside the
            // element stay in the value.
            returnState.setReturnCode(builder.toString());
        } else if (localName.equalsIgnoreCase("returnmessage")) {  //解析-返回值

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
        
        builder.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // A new buffer at each start tag, together with the reset at end tags, means the buffer
        // holds only the text read since the last start or end tag, so a parent's text before a
        // child opens is dropped.
        builder = new StringBuilder();
        if (localName.equalsIgnoreCase("ZKXX")) {
        	returnState = new ReturnStateModel();
        }
    }
    
    public ReturnStateModel getModel() {
        return returnState;
    }
}

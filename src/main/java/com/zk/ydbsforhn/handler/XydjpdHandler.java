/*
 * Fills one flat XydjpdModel from a SAX parse. Each recognised tag's trimmed text is written
 * straight onto the root model; the only nested object is the ReturnStateModel created when
 * "returnState" opens. The model is made in startDocument and read with getModel afterwards.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.XydjpdModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XydjpdHandler extends DefaultHandler {
    private XydjpdModel xydj;
    private ReturnStateModel rsm;

    private StringBuilder builder;

    public XydjpdModel getModel(){
        return this.xydj;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (xydj != null) {
            // The buffer is emptied at every end tag so each element's text starts clean.
            String temp = builder.toString().trim();
            builder.setLength(0);
            // Matching is by local name only and ignores case, so a tag with one of these names
            // anywhere in the document sets the field, and a later one overwrites an earlier one.
            if (localName.equalsIgnoreCase("djxh")) {
                xydj.setDjxh(temp);
            } else if (localName.equalsIgnoreCase("nsrsbh")) {
                xydj.setNsrsbh(temp);
            } else if (localName.equalsIgnoreCase("nsrmc")) {
                xydj.setNsrmc(temp);
            } else if (localName.equalsIgnoreCase("pjnd")) {
                xydj.setPjnd(temp);
            } else if (localName.equalsIgnoreCase("pjjg")) {
                xydj.setPjjg(temp);
            } else if (localName.equalsIgnoreCase("pjfs")) {
                xydj.setPjfs(temp);
            } else if (localName.equalsIgnoreCase("pjjb")) {
                xydj.setPjjb(temp);
            } else if (localName.equalsIgnoreCase("returnCode")) {
                // Needs an enclosing "returnState" so that rsm has been created for this parse.
                rsm.setReturnCode(temp);
            } else if (localName.equalsIgnoreCase("returnMessage")) {
                rsm.setReturnMessage(temp);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        xydj = new XydjpdModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            xydj.setReturnStateModel(rsm);
        }
    }
}

/*
 * Fills a CompareModel with new_version, sfqz and xzdz text and an attached ReturnStateModel while
 * a SAX parser walks the document. characters gathers the text, which is cleared after each
 * closing tag, and the trimmed result goes to the field named by that tag. A wap element replaces
 * the model made in startDocument, so returnState must open after wap to stay attached to the
 * model that getModel returns.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.CompareModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CompareHandler extends DefaultHandler {

    private StringBuilder builder;
    private CompareModel compareModel;
    private ReturnStateModel rsm;

    public CompareModel getModel() {
        return compareModel;
    }


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (compareModel != null) {
            String content = builder.toString().trim();
            builder.setLength(0);
            // The new_version tag fills the version property.
            if (localName.equalsIgnoreCase("new_version")) {
                compareModel.setVersion(content);
            }else if (localName.equalsIgnoreCase("sfqz")) {
                compareModel.setSfqz(content);
            }else if (localName.equalsIgnoreCase("xzdz")) {
                compareModel.setXzdz(content);
            }else if (localName.equalsIgnoreCase("returnCode")) {
                rsm.setReturnCode(content);
            } else if (localName.equalsIgnoreCase("returnMessage")) {
                rsm.setReturnMessage(content);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        compareModel=new CompareModel();
    }
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
        if(localName.equalsIgnoreCase("wap")){
            // Discards anything stored before wap, including an earlier link to a
            // ReturnStateModel.
            compareModel=new CompareModel();
        }else if(localName.equalsIgnoreCase("returnState")){
            // This must come before the returnCode and returnMessage tags, which write to rsm.
            rsm=new ReturnStateModel();
            compareModel.setReturnStateModel(rsm);
        }
    }
}

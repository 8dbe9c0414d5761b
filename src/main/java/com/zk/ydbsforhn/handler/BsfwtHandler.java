/*
 * Builds a BsfwtListModel from a SAX stream. startDocument creates the list model and the buffer.
 * startElement creates a list when bsfwtdzxx opens, a fresh BsfwtModel for each bsfwtdzxxmx, and a
 * ReturnStateModel for returnState. endElement copies trimmed text into whichever of these is
 * current. Items are appended when their bsfwtdzxxmx closes, so the list keeps document order.
 * Closing tags are routed by name alone, so lgdzbh and lgdzmc need an open item, and returnCode
 * and returnMessage need returnState to have opened.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.BsfwtListModel;
import com.zk.ydbsforhn.model.BsfwtModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BsfwtHandler extends DefaultHandler {

    private StringBuilder builder;
    private BsfwtModel bsfwt;
    private List<BsfwtModel> bsfwts;
    private ReturnStateModel rsm;

    private BsfwtListModel bsfwtList;

    public BsfwtListModel getModel() {
        return bsfwtList;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Non-null for the whole document once startDocument has run, because the list model is
        // created there.
        if (bsfwtList != null) {
            String content = builder.toString().trim();
            // The buffer is cleared on every close rather than on every open, so whitespace
            // between tags lands in the next element's text; the trim above removes it.
            builder.setLength(0);
            if (localName.equalsIgnoreCase("bsfwtdzxxmx")) {
                bsfwts.add(bsfwt);
            }else {
                if (localName.equalsIgnoreCase("lgdzbh")) {
                    bsfwt.setLgdzbh(content);
                } else if (localName.equalsIgnoreCase("lgdzmc")) {
                    bsfwt.setLgdzmc(content);
                }else if (localName.equalsIgnoreCase("returnCode")) {
                    rsm.setReturnCode(content);
                } else if (localName.equalsIgnoreCase("returnMessage")) {
                    rsm.setReturnMessage(content);
                }
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        bsfwtList=new BsfwtListModel();
    }
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
        if(localName.equalsIgnoreCase("bsfwtdzxx")){
            bsfwts=new ArrayList<>();
            bsfwtList.setList((ArrayList<BsfwtModel>) bsfwts);
        }else if(localName.equalsIgnoreCase("bsfwtdzxxmx")){
            bsfwt=new BsfwtModel();
        }else if(localName.equalsIgnoreCase("returnState")){
            rsm=new ReturnStateModel();
            bsfwtList.setReturnStateModel(rsm);
        }
    }
}

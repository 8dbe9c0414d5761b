/*
 * Parses the purchase-invoice query reply with SAX into a SlsqModel holding SlsqmxModel rows and a
 * return state. A pzhdxx start creates the row list and attaches it to the model. Each pzhdxxmx
 * start creates a row, the child elements set its fields, and the row joins the list when pzhdxxmx
 * closes. Values are trimmed text, routed by element name ignoring case, and getModel returns the
 * result after the parse.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.SlsqModel;
import com.zk.ydbsforhnsw.model.SlsqmxModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  领购发票信息查询结果解析
 */

public class FpslsqHandler extends DefaultHandler {

    private StringBuilder builder;
    private SlsqModel slsq;
    private ReturnStateModel rsm;
    private SlsqmxModel slsqmx;
    private List<SlsqmxModel> slsqs;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch,start,length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (slsq != null) {
            String val = builder.toString().trim();
            builder.setLength(0);
            // Appending at the end tag means a row is added only after its children are set, so
            // the list keeps document order.
            if (localName.equalsIgnoreCase("pzhdxxmx")) {
                slsqs.add(slsqmx);
            } else if (localName.equalsIgnoreCase("yxgpzdsl")) {
                // XML names map to differently named model fields here: yxgpzdsl fills Bcklgzdsl
                // and fpmc fills Fpzl.
                slsqmx.setBcklgzdsl(val);
            } else if (localName.equalsIgnoreCase("fpzldm")) {
                slsqmx.setFpzldm(val);
            } else if (localName.equalsIgnoreCase("fpmc")) {
                slsqmx.setFpzl(val);
            } else if (localName.equalsIgnoreCase("dw")) {
                slsqmx.setDw(val);
            } else if (localName.equalsIgnoreCase("returnCode")) {
                rsm.setReturnCode(val);
            } else if (localName.equalsIgnoreCase("returnMessage")){
                rsm.setReturnMessage(val);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        slsq = new SlsqModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("pzhdxx")) {
            // This list is the same object the model holds, so rows added later are visible
            // through getModel.
            slsqs = new ArrayList<SlsqmxModel>();
            slsq.setSlsqmx(slsqs);
        } else if (localName.equalsIgnoreCase("pzhdxxmx")) {
            slsqmx = new SlsqmxModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            slsq.setReturnStateModel(rsm);
        }
    }

    public SlsqModel getModel(){
        return slsq;
    }

}

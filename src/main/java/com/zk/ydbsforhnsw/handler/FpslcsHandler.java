/*
 * Turns a SAX parse of the invoice acceptance-count reply into an FpslcsModel that holds a list of
 * FpslcsmxModel rows and a return state. Opening lgcx creates the list and attaches it to the
 * model. Each lgcxmx start creates a row, a dtlgsl inside it sets that row's count, and the row is
 * appended when lgcxmx closes. The handler depends on this nesting order, because values are
 * always written to whichever row or list object is current.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.FpslcsModel;
import com.zk.ydbsforhnsw.model.FpslcsmxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 发票受理次数查询结果解析
 */

public class FpslcsHandler extends DefaultHandler {

    private StringBuilder builder;
    private FpslcsModel fpslcs;
    private ReturnStateModel rsm;
    private FpslcsmxModel fpslcsmx;
    private List<FpslcsmxModel> fpslcsmxs;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch,start,length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (fpslcs != null) {
            String val = builder.toString().trim();
            builder.setLength(0);
            // The row is added at its closing tag, after its children have filled it. E.g. two
            // lgcxmx blocks give a two-row list in document order.
            if (localName.equalsIgnoreCase("lgcxmx")) {
                fpslcsmxs.add(fpslcsmx);
            } else if (localName.equalsIgnoreCase("dtlgsl")) {
                // The dtlgsl element fills the row's Dtslcs field; the XML name and the model name
                // differ.
                fpslcsmx.setDtslcs(val);
            } else if (localName.equalsIgnoreCase("returnCode")){
                rsm.setReturnCode(val);
            } else if (localName.equalsIgnoreCase("returnMessage")) {
                rsm.setReturnMessage(val);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        fpslcs = new FpslcsModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("lgcx")) {
            // A second lgcx would replace the list on the model, dropping any rows gathered before
            // it.
            fpslcsmxs = new ArrayList<FpslcsmxModel>();
            fpslcs.setList(fpslcsmxs);
        } else if (localName.equalsIgnoreCase("lgcxmx")){
            fpslcsmx = new FpslcsmxModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            fpslcs.setReturnStateModel(rsm);
        }
    }

    public FpslcsModel getModel(){
        return fpslcs;
    }
}

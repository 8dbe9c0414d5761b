/*
 * Reads an abnormal-invoice list from a SAX parse into a Fpyj02ListModel. A ycfpqd start creates
 * the item list on the model. Each ycfp start creates an item, its children fill it, and the item
 * is appended when ycfp closes. The lx code is turned into a label instead of being stored raw. A
 * returnState element attaches the ReturnStateModel that receives returnCode and returnMessage.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.Fpyj02ListModel;
import com.zk.ydbsforhnsw.model.Fpyj02Model;
import com.zk.ydbsforhnsw.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 异常发票清单解析，lx 为 01 时记作作废票，否则记作红字票
 */

public class Fpyj02Handler extends DefaultHandler {

    private StringBuilder builder;
    private Fpyj02Model fpyj;
    private Fpyj02ListModel list;
    private List<Fpyj02Model> fpyjs;
    private ReturnStateModel rsm;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // The list model is created in startDocument, so this passes for every end tag of the
        // parse.
        if (list != null) {
            String val = builder.toString().trim();
            builder.setLength(0);
            if (localName.equalsIgnoreCase("ycfp")) {
                // The item is added at its end tag, after lx, fpdm, fphm, je and zfhcrq have been
                // set on it.
                fpyjs.add(fpyj);
            } else if (localName.equalsIgnoreCase("lx")) {
                // Only an exact "01" after trimming gives "作废票". Any other value gives "红字票",
                // including an empty lx, e.g. " 01 " becomes "01" and maps to "作废票", while "1"
                // maps to "红字票".
                if (val.equals("01")) {
                    fpyj.setLx("作废票");
                } else {
                    fpyj.setLx("红字票");
                }
            } else if (localName.equalsIgnoreCase("fpdm")) {
                fpyj.setFpdm(val);
            } else if (localName.equalsIgnoreCase("fphm")) {
                fpyj.setFphm(val);
            } else if (localName.equalsIgnoreCase("je")) {
                fpyj.setJe(val);
            } else if (localName.equalsIgnoreCase("zfhcrq")) {
                fpyj.setZfhcrq(val);
            } else if (localName.equalsIgnoreCase("returnCode")) {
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
        list = new Fpyj02ListModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("ycfpqd")) {
            // This list is shared with the list model, so items appended at each ycfp end appear
            // in getModel's result.
            fpyjs = new ArrayList<Fpyj02Model>();
            list.setList(fpyjs);
        } else if (localName.equalsIgnoreCase("ycfp")) {
            fpyj = new Fpyj02Model();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            list.setReturnStateModel(rsm);
        }
    }

    public Fpyj02ListModel getModel() {
        return list;
    }
}

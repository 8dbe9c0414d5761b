/*
 * Builds a BsfwtListModel from an XML response through SAX callbacks. startDocument creates the
 * result and one shared text buffer. startElement opens the list, an entry or the return state,
 * and characters adds text to the buffer. endElement gives the trimmed text to whichever object is
 * open, then empties the buffer. Tags are matched on localName, ignoring case, so the parser must
 * supply local names.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.BsfwtListModel;
import com.zk.ydbsforhnsw.model.BsfwtModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BsfwtHandler extends DefaultHandler {
    /**
     * Holds the character data collected since the last end tag; endElement reads it and clears
     * it, and trim() drops the whitespace left between tags.
     */
    private StringBuilder builder;
    /**
     * The entry being filled; lgdzbh and lgdzmc end tags need a bsfwtdzxxmx start tag before them,
     * or this is null.
     */
    private BsfwtModel bsfwt;
    private List<BsfwtModel> bsfwts;
    private BsfwtListModel bsfwtList;
    private ReturnStateModel rsm;

    @Override
    public void characters(char[] ch, int start, int length)
    throws SAXException {
        super.characters(ch, start, length);
        // 读出其中的值
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name)
    throws SAXException {
        super.endElement(uri, localName, name);
        if (bsfwtList != null) {
            String val = builder.toString().trim();
            builder.setLength(0);
            if (localName.equalsIgnoreCase("bsfwtdzxxmx")) {
                // An entry joins the list only when it closes, after its child fields are set; a
                // bsfwtdzxxmx outside a bsfwtdzxx finds no list.
                bsfwts.add(bsfwt);
            } else if (localName.equalsIgnoreCase("lgdzbh")) {
                bsfwt.setLgdzbh(val);
            } else if (localName.equalsIgnoreCase("lgdzmc")) {
                bsfwt.setLgdzmc(val);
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
        bsfwtList = new BsfwtListModel();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("bsfwtdzxx")) {
            bsfwts = new ArrayList<BsfwtModel>();
            bsfwtList.setList(bsfwts);
        } else if (localName.equalsIgnoreCase("bsfwtdzxxmx")) {
            bsfwt = new BsfwtModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            bsfwtList.setReturnStateModel(rsm);
        }

    }

    /**
     * Read this once parsing has finished; the next parse replaces the model in startDocument.
     */
    public BsfwtListModel getModel() {
        return bsfwtList;
    }
}

/*
 * Builds a ZmPdfListModel from a SAX parse. "wap" opens the record list, each "fpxx" opens a
 * ZmPdfModel, each "skmxxx" inside it opens a JkModel, and "returnState" attaches a
 * ReturnStateModel. On closing tags, the trimmed text goes to the current record, payment item or
 * return state. A record is appended to the list when "fpxx" closes, and a payment item is
 * appended to its record's jks when "skmxxx" closes, so nesting is tracked only through the
 * current-object fields.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.JkModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.ZmPdfListModel;
import com.zk.ydbsforhn.model.ZmPdfModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZmPdfHandler extends DefaultHandler {
    private ZmPdfListModel listModel;
    private ArrayList<ZmPdfModel> zmpdfs;
    /**
     * Record being filled; a "skmxxx" closing outside an open "fpxx" attaches its item to
     * whichever record was opened last.
     */
    private ZmPdfModel zmpdf;
    private ReturnStateModel rsm;
    private JkModel jk;
    private StringBuilder builder;

    public ZmPdfListModel getModel() {
        return listModel;
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // listModel comes from startDocument, so this check holds throughout a normal parse.
        if (listModel != null) {
            String temp = builder.toString().trim();
            builder.setLength(0);
            // The record is appended only when it closes, so all of its fields and payment items
            // are in place before it enters the list.
            if (localName.equalsIgnoreCase("fpxx")) {
                zmpdfs.add(this.zmpdf);
            } else {
                // This check is separate from the chain below; after the item is attached, the
                // chain is still tested but matches none of its names for "skmxxx".
                if (localName.equalsIgnoreCase("skmxxx")) {
                    this.zmpdf.getJks().add(jk);
                }

                if (localName.equalsIgnoreCase("hj")) {
                    this.zmpdf.setHj(temp);
                } else if (localName.equalsIgnoreCase("ckmde")) {
                    this.zmpdf.setCkmde(temp);
                } else if (localName.equalsIgnoreCase("pdfstr")) {
                    this.zmpdf.setPdfStr(temp);
                } else if (localName.equalsIgnoreCase("returnCode")) {
                    this.rsm.setReturnCode(temp);
                } else if (localName.equalsIgnoreCase("returnMessage")) {
                    this.rsm.setReturnMessage(temp);
                } else if (localName.equalsIgnoreCase("skmc")) {
                    // Payment name and amount go to the JkModel opened by the enclosing "skmxxx".
                    this.jk.setJkmc(temp);
                } else if (localName.equalsIgnoreCase("skje")) {
                    this.jk.setJkje(temp);
                }


            }
        }
    }

    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        listModel = new ZmPdfListModel();
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("wap")) {
            // The model receives the list before it fills, so records added later are visible
            // through getModel.
            this.zmpdfs = new ArrayList<>();
            this.listModel.setZmpdfList(this.zmpdfs);
        } else if (localName.equalsIgnoreCase("fpxx")) {
            this.zmpdf = new ZmPdfModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            this.rsm = new ReturnStateModel();
            this.listModel.setReturnStateModel(this.rsm);
        } else if (localName.equalsIgnoreCase("skmxxx")) {
            this.jk = new JkModel();
        }

    }
}

/*
 * Parses a taxpayer invoice query reply with SAX into an NsrjcModel that holds a list of
 * JcxxmxModle rows and a return state. A jcxx start creates the list and attaches it to the model.
 * Each jcxxmx start creates a row, and the child elements fpzldm, fpzlmc, fpdm, fphmq and fphmz
 * set its fields. The row is appended when jcxxmx closes. Values are trimmed, and element names
 * are matched ignoring case.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.JcxxmxModle;
import com.zk.ydbsforhnsw.model.NsrjcModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  纳税人发票信息查询结果解析
 */

public class NsrjcHandler extends DefaultHandler {

    private StringBuilder builder;
    private NsrjcModel nsrjcModel;
    private ReturnStateModel rsm;
    private JcxxmxModle jcxx;
    private List<JcxxmxModle> jcxxs;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch,start,length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (nsrjcModel != null) {
            // The buffer is cleared at every end tag, so a row's closing tag sees only trailing
            // whitespace and each child sees just its own text.
            String val = builder.toString().trim();
            builder.setLength(0);
            // The row goes into the list only at its end tag. E.g. three jcxxmx blocks give three
            // rows in document order.
            if (localName.equalsIgnoreCase("jcxxmx")){
                jcxxs.add(jcxx);
            } else if (localName.equalsIgnoreCase("fpzldm")){
                // Child values are written to the row created by the latest jcxxmx start.
                jcxx.setFpzldm(val);
            } else if (localName.equalsIgnoreCase("fpzlmc")){
                jcxx.setFpzlmc(val);
            } else if (localName.equalsIgnoreCase("fpdm")){
                jcxx.setFpdm(val);
            } else if (localName.equalsIgnoreCase("fphmq")) {
                jcxx.setFphmq(val);
            } else if (localName.equalsIgnoreCase("fphmz")){
                jcxx.setFphmz(val);
            } else if (localName.equalsIgnoreCase("returnCode")){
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
        nsrjcModel = new NsrjcModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("jcxx")) {
            // A repeated jcxx element would replace the list on the model, discarding earlier
            // rows.
            jcxxs = new ArrayList<JcxxmxModle>();
            nsrjcModel.setJcxxmxList(jcxxs);
        } else if (localName.equalsIgnoreCase("jcxxmx")) {
            jcxx = new JcxxmxModle();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            nsrjcModel.setReturnStateModel(rsm);
        }

    }

    public NsrjcModel getModel(){
        return nsrjcModel;
    }
}

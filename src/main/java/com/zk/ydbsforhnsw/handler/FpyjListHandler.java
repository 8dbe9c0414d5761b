/*
 * Builds a FpyjModel from a SAX parse of an abnormal-invoice reply. The model holds top-level
 * totals plus a list of FpyjslModel rows. A content start creates the row list, and each fplist
 * start creates a row that is appended when fplist closes. Range fields such as kprqq, fphmq and
 * se go to the current row. The void and red-letter fields (zffp, hzfp and their amount and date)
 * go directly on the top-level model. A returnState element attaches the ReturnStateModel that
 * receives returnCode and returnMessage.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.FpyjModel;
import com.zk.ydbsforhnsw.model.FpyjslModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 *   异常票信息解析
 *
 */

public class FpyjListHandler extends DefaultHandler {

    private StringBuilder builder;
    private ReturnStateModel rsm;
    private FpyjModel fpyj;
    private FpyjslModel fpyjsl;
    private List<FpyjslModel> fpyjsls;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch,start,length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // fpyj is created at document start, so this gates nothing once parsing has begun.
        if (fpyj != null){
            // The text is trimmed and the buffer reset per end tag, so each field gets only its
            // own text, e.g. <fs> 3 </fs> gives "3".
            String val = builder.toString().trim();
            builder.setLength(0);
            // Rows are appended at their end tag, once every child value has been written to them.
            if (localName.equalsIgnoreCase("fplist")){
                fpyjsls.add(fpyjsl);
            } else if (localName.equalsIgnoreCase("kprqq")){
                // Row fields always go to the most recently opened fplist row, so they rely on
                // appearing inside an fplist element.
                fpyjsl.setKprqq(val);
            } else if (localName.equalsIgnoreCase("kprqz")){
                fpyjsl.setKprqz(val);
            } else if (localName.equalsIgnoreCase("fs")){
                fpyjsl.setFs(val);
            } else if (localName.equalsIgnoreCase("fphmq")){
                fpyjsl.setFphmq(val);
            } else if (localName.equalsIgnoreCase("fphmz")){
                fpyjsl.setFphmz(val);
            } else if (localName.equalsIgnoreCase("je")){
                fpyjsl.setJe(val);
            } else if (localName.equalsIgnoreCase("se")){
                fpyjsl.setSe(val);
            } else if (localName.equalsIgnoreCase("zffp")){
                // These go on the top-level model, not a row. If an element name repeats, the last
                // value read replaces the earlier ones.
                fpyj.setZffp(val);
            } else if (localName.equalsIgnoreCase("zffpje")){
                fpyj.setZffpje(val);
            } else if (localName.equalsIgnoreCase("zffprq")){
                fpyj.setZffprq(val);
            } else if (localName.equalsIgnoreCase("hzfp")){
                fpyj.setHzfp(val);
            } else if (localName.equalsIgnoreCase("hzfpje")) {
                fpyj.setHzfpje(val);
            } else if (localName.equalsIgnoreCase("hzfprq")){
                fpyj.setHzfprq(val);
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
        fpyj = new FpyjModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("content")){
            // The same list object is stored on the model, so rows appended later show up through
            // getModel.
            fpyjsls = new ArrayList<FpyjslModel>();
            fpyj.setFpyjList(fpyjsls);
        } else if (localName.equalsIgnoreCase("fplist")){
            fpyjsl = new FpyjslModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            fpyj.setReturnStateModel(rsm);
        }
    }

    public FpyjModel getModel(){
        return fpyj;
    }
}

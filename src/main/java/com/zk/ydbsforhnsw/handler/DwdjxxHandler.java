/*
 * Builds one DwdjxxModel from a SAX parse of an enterprise registration reply. startDocument
 * creates the text buffer and the model. characters appends each text chunk to the buffer.
 * endElement trims the buffered text, clears the buffer and stores the value in the model field
 * picked by the element's local name. When a returnState element opens, a new ReturnStateModel is
 * attached to the model, and later returnCode and returnMessage values go into it; getModel hands
 * the result to the caller after the parse.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.DwdjxxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 企业登记信息解析
 */

public class DwdjxxHandler extends DefaultHandler {

    /**
     * Holds the text gathered since the last end tag, because SAX may split one text node across
     * several characters calls.
     */
    private StringBuilder builder;
    private DwdjxxModel dwdjxxModel;
    private ReturnStateModel rsm;


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch,start,length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // The model exists from startDocument on, so values are only recorded once a document has
        // begun.
        if (dwdjxxModel != null) {
            // Trimming drops the layout whitespace around a value, e.g. <nsrsbh> 123 </nsrsbh>
            // gives "123". Clearing the buffer means a parent's end tag sees only the text after
            // its last child, which trims to "".
            String val = builder.toString().trim();
            builder.setLength(0);
            // Names are compared ignoring case, so NSRSBH and nsrsbh fill the same field. Elements
            // not listed here are read and their text discarded.
            if (localName.equalsIgnoreCase("nsrsbh")) {
                dwdjxxModel.setNsrsbh(val);
            } else if (localName.equalsIgnoreCase("nsrmc")) {
                dwdjxxModel.setNsrmc(val);
            } else if (localName.equalsIgnoreCase("fddbrmc")) {
                dwdjxxModel.setFddbr(val);
            } else if (localName.equalsIgnoreCase("frzjlx_dm")) {
                dwdjxxModel.setFddbrsfzlx(val);
            } else if (localName.equalsIgnoreCase("zcdz")) {
                dwdjxxModel.setZcdz(val);
            } else if (localName.equalsIgnoreCase("jyfw")) {
                dwdjxxModel.setJyfw(val);
            } else if (localName.equalsIgnoreCase("gskyrq")) {
                dwdjxxModel.setGskysj(val);
            } else if (localName.equalsIgnoreCase("scjydz")) {
                dwdjxxModel.setScjydz(val);
            } else if (localName.equalsIgnoreCase("frzjlx_dm")) {
                dwdjxxModel.setFddbrsfzlx(val);
            } else if (localName.equalsIgnoreCase("zjhm")) {
                dwdjxxModel.setFddbrsfzhm(val);
            } else if (localName.equalsIgnoreCase("fr_yddhhm")) {
                dwdjxxModel.setFddbryddh(val);
            } else if (localName.equalsIgnoreCase("fr_dhhm")) {
                dwdjxxModel.setFddbrgddh(val);
            } else if (localName.equalsIgnoreCase("cwfzrmc")) {
                dwdjxxModel.setCwfzr(val);
            } else if (localName.equalsIgnoreCase("cwfzr_zjlx_dm")) {
                dwdjxxModel.setCwfzrsfzlx(val);
            } else if (localName.equalsIgnoreCase("cwfzr_zjhm")) {
                dwdjxxModel.setCwfzrsfzhm(val);
            } else if (localName.equalsIgnoreCase("cwfzr_yddhhm")) {
                dwdjxxModel.setCwfzryddh(val);
            } else if (localName.equalsIgnoreCase("cwfzr_dhhm")) {
                dwdjxxModel.setCwfzrgddh(val);
            } else if (localName.equalsIgnoreCase("bsrmc")) {
                dwdjxxModel.setBsry(val);
            } else if (localName.equalsIgnoreCase("bsr_yddhhm")) {
                dwdjxxModel.setBsryyddh(val);
            } else if (localName.equalsIgnoreCase("bsr_dhhm")) {
                dwdjxxModel.setBsrygddh(val);
            } else if (localName.equalsIgnoreCase("cyrs")) {
                dwdjxxModel.setCyrs(val);
            } else if (localName.equalsIgnoreCase("yzbm")){
                dwdjxxModel.setYzbm(val);
            } else if (localName.equalsIgnoreCase("returnCode")){
                // Goes into the ReturnStateModel created when returnState opened, not into the
                // registration model itself.
                rsm.setReturnCode(val);
            } else if (localName.equalsIgnoreCase("returnMessage")){
                rsm.setReturnMessage(val);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Creating a fresh buffer and model for each document keeps values from an earlier parse
        // out of this one.
        builder = new StringBuilder(16);
        dwdjxxModel = new DwdjxxModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Only returnState needs work at its start tag; every other element is handled when it
        // closes.
        if (localName.equalsIgnoreCase("returnState")){
            rsm = new ReturnStateModel();
            dwdjxxModel.setReturnStateModel(rsm);
        }
    }

    /**
     * Returns the model from the most recent parse, or null if no document has been parsed yet.
     */
    public DwdjxxModel getModel(){
        return dwdjxxModel;
    }
}

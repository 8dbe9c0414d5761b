/*
 * Fills a DkcxModel from an XML response through SAX callbacks. An sqbxx element opens a list of
 * DkcxmxModel detail records, each mxxx element is one record, and a returnState element carries
 * the code and message. startDocument creates the model and a shared buffer, so endElement acts on
 * every tag. At each end tag the text is trimmed, the buffer is cleared, and the text goes to the
 * setter matching the tag name, ignoring case.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.DkcxModel;
import com.zk.ydbsforhnsw.model.DkcxmxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DkcxHandler extends DefaultHandler {

    /**
     * Shared by all elements; because endElement empties it, each end tag sees only the text since
     * the previous end tag.
     */
    private StringBuilder builder;
    private DkcxModel dkcx;
    private List<DkcxmxModel> dkcxmxs;
    /**
     * The record being filled; field tags such as kppzxh need an mxxx start tag before them, or
     * this is null.
     */
    private DkcxmxModel dkcxmx;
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
        if(dkcx!=null){
            String val = builder.toString().trim();
            builder.setLength(0);
            // A record is appended when mxxx closes, after its fields are set; mxxx needs an
            // enclosing sqbxx that created the list.
            if(localName.equalsIgnoreCase("mxxx")){
                dkcxmxs.add(dkcxmx);
            } else if(localName.equalsIgnoreCase("kppzxh")){
                dkcxmx.setKppzxh(val);
            } else if(localName.equalsIgnoreCase("sqrq")){
                dkcxmx.setSqrq(val);
            } else if(localName.equalsIgnoreCase("ghfnsrsbh")){
                dkcxmx.setGhfnsrsbh(val);
            } else if(localName.equalsIgnoreCase("ghfnsrmc")){
                dkcxmx.setGhfnsrmc(val);
            } else if(localName.equalsIgnoreCase("jshj")){
                dkcxmx.setJshj(val);
            } else if(localName.equalsIgnoreCase("fpkjzt")){
                dkcxmx.setFpkjzt(val);
            } else if(localName.equalsIgnoreCase("kkbz")){
            	//kkbz 元素的值存入 jkzt 字段
                dkcxmx.setJkzt(val);
            } else if(localName.equalsIgnoreCase("qpfs")){
                dkcxmx.setQpfs(val);
            } else if(localName.equalsIgnoreCase("fplb")){
                dkcxmx.setFplb(val);
            } else if(localName.equalsIgnoreCase("swjg_dm")){
                // The underscored tag name maps to the setSwjgdm property.
                dkcxmx.setSwjgdm(val);
            } else if(localName.equalsIgnoreCase("zfbz")){
                dkcxmx.setZfbz(val);
            } else if(localName.equalsIgnoreCase("se")){
                dkcxmx.setSe(val);
            } else if(localName.equalsIgnoreCase("byslyy")){
                dkcxmx.setByslyy(val);
            } else if(localName.equalsIgnoreCase("slbz")){
                dkcxmx.setSlbz(val);
            } else if(localName.equalsIgnoreCase("drbz")){
                dkcxmx.setDrbz(val);
            } else if(localName.equalsIgnoreCase("sqbztmc")){
                dkcxmx.setSqbztmc(val);
            } else if(localName.equalsIgnoreCase("sqbztdm")){
                dkcxmx.setSqbztdm(val);
            } else if(localName.equalsIgnoreCase("ddh")){
                dkcxmx.setDdh(val);
            } else if(localName.equalsIgnoreCase("jg")){
                dkcxmx.setJg(val);
            } else if(localName.equalsIgnoreCase("isfk")){
                dkcxmx.setIsfk(val);
            } else if(localName.equalsIgnoreCase("xyscdd")){
                dkcxmx.setXyscdd(val);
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
        // The model exists from the start of the document, so getModel returns it even when no
        // known tag appears; its list and return state then stay unset.
        dkcx = new DkcxModel();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if(localName.equalsIgnoreCase("sqbxx")){
            dkcxmxs = new ArrayList<DkcxmxModel>();
            // Attached at once, so records appended later are visible through the model; a second
            // sqbxx would swap in a new empty list.
            dkcx.setList(dkcxmxs);
        } else if (localName.equalsIgnoreCase("mxxx")) {
            dkcxmx = new DkcxmxModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            dkcx.setReturnStateModel(rsm);
        }

    }

    /**
     * Read after the parser finishes; a later parse builds a new model in startDocument.
     */
    public DkcxModel getModel() {
        return dkcx;
    }
}

/*
 * Turns a SAX stream into a DkcxModel that carries a list of DkcxmxModel rows and a
 * ReturnStateModel. startDocument creates the model and the text buffer. startElement creates the
 * row list on sqbxx, a new row on mxxx and the return state on returnState. endElement trims the
 * gathered text, clears the buffer and stores the text in the current row or return state by tag
 * name. A row is appended when its mxxx tag closes, so rows keep document order. Row tags need an
 * open mxxx, and sqbxx must open before it.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.DkcxModel;
import com.zk.ydbsforhn.model.DkcxmxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DkcxHandler extends DefaultHandler {

    private StringBuilder builder;
    /**
     * Created in startDocument, so the null check in endElement passes for the whole document.
     */
    private DkcxModel dkcx;
    private DkcxmxModel dkcxmx;
    /**
     * The same list held by dkcx, so rows added here show up through getModel.
     */
    private List<DkcxmxModel> dkcxmxs;
    private ReturnStateModel rsm;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (dkcx != null) {
            String content = builder.toString().trim();
            // The buffer is cleared at each close, not each open, so whitespace between tags
            // reaches the next element; trim then removes it, and "\n    abc" is stored as "abc".
            builder.setLength(0);
            // Closing an mxxx only appends the row; its own trailing text is discarded by the
            // clear above.
            if (localName.equalsIgnoreCase("mxxx")) {
                dkcxmxs.add(dkcxmx);
            }else {
                if (localName.equalsIgnoreCase("kppzxh")) {
                    dkcxmx.setKppzxh(content);
                } else if (localName.equalsIgnoreCase("sqrq")) {
                    dkcxmx.setSqrq(content);
                } else if (localName.equalsIgnoreCase("ghfnsrsbh")) {
                    dkcxmx.setGhfnsrsbh(content);
                } else if (localName.equalsIgnoreCase("ghfnsrmc")) {
                    dkcxmx.setGhfnsrmc(content);
                } else if (localName.equalsIgnoreCase("jshj")) {
                    dkcxmx.setJshj(content);
                } else if (localName.equalsIgnoreCase("fpkjzt")) {
                    dkcxmx.setFpkjzt(content);
                } else if (localName.equalsIgnoreCase("kkbz")) {
                    // The kkbz tag fills the jkzt property, and swjg_dm below fills swjgdm.
                    dkcxmx.setJkzt(content);
                } else if (localName.equalsIgnoreCase("qpfs")) {
                    dkcxmx.setQpfs(content);
                } else if (localName.equalsIgnoreCase("fplb")) {
                    dkcxmx.setFplb(content);
                } else if (localName.equalsIgnoreCase("swjg_dm")) {
                    dkcxmx.setSwjgdm(content);
                } else if (localName.equalsIgnoreCase("zfbz")) {
                    dkcxmx.setZfbz(content);
                } else if (localName.equalsIgnoreCase("se")) {
                    dkcxmx.setSe(content);
                } else if (localName.equalsIgnoreCase("byslyy")) {
                    dkcxmx.setByslyy(content);
                } else if (localName.equalsIgnoreCase("slbz")) {
                    dkcxmx.setSlbz(content);
                } else if (localName.equalsIgnoreCase("drbz")) {
                    dkcxmx.setDrbz(content);
                } else if (localName.equalsIgnoreCase("sqbztmc")) {
                    dkcxmx.setSqbztmc(content);
                } else if (localName.equalsIgnoreCase("sqbztdm")) {
                    dkcxmx.setSqbztdm(content);
                } else if (localName.equalsIgnoreCase("ddh")) {
                    dkcxmx.setDdh(content);
                } else if (localName.equalsIgnoreCase("jg")) {
                    dkcxmx.setJg(content);
                } else if (localName.equalsIgnoreCase("isfk")) {
                    dkcxmx.setIsfk(content);
                } else if (localName.equalsIgnoreCase("xyscdd")) {
                    dkcxmx.setXyscdd(content);
                } else if(localName.equalsIgnoreCase("returnCode")){
                    rsm.setReturnCode(content);
                }else if(localName.equalsIgnoreCase("returnMessage")){
                    rsm.setReturnMessage(content);
                }
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        dkcx=new DkcxModel();
    }
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
        // A second sqbxx would start a new list and replace the one held by dkcx.
        if(localName.equalsIgnoreCase("sqbxx")){
            dkcxmxs=new ArrayList<>();
            dkcx.setList((ArrayList<DkcxmxModel>) dkcxmxs);
        }else if(localName.equalsIgnoreCase("mxxx")){
            dkcxmx=new DkcxmxModel();
        }else if(localName.equalsIgnoreCase("returnState")){
            rsm=new ReturnStateModel();
            dkcx.setReturnStateModel(rsm);
        }
    }

    /**
     * Returns the model created at startDocument, or null if parsing never began.
     */
    public DkcxModel getModel() {
        return dkcx;
    }


}

/*
 * Parses an acceptance-record query reply with SAX into an SljlcxModel that getReturn returns.
 * startElement builds the structure as tags open: wap creates the result, returnstate gives it a
 * status object, and each lgcxmx appends a new detail entry to the result's list. endElement
 * writes the trimmed buffered text either into the status or into the most recently appended
 * entry, so detail fields belong to the last lgcxmx opened before them. The result is not created
 * in startDocument, so it stays null until a wap element is seen.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.SljlcxModel;
import com.zk.ydbsforhnsw.model.SljlcxmxModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 受理记录查询返回
 */
public class SljlcxHandler extends DefaultHandler {

    /**
     * Stays null until a wap element opens, so getReturn yields null for a reply that has none.
     */
    private SljlcxModel sljlcxModel = null;
    private StringBuilder builder;
    /**
     * Set to an empty string when an nsrsbh element opens. Its only use is as one half of
     * endElement's guard.
     */
    private String nsrsbh = null;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // Writes and buffer clearing happen only after either wap or nsrsbh has opened. Before
        // that, text keeps building up and is prepended to the first value written.
        if (sljlcxModel != null || nsrsbh != null) {
            // 返回信息
            if (localName.equalsIgnoreCase("returncode")) {
                sljlcxModel.getReturnStateModel().setReturnCode(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("returnMessage")) {
                sljlcxModel.getReturnStateModel().setReturnMessage(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("lgdh")) { // 流程代号
                // Detail fields go to the last entry, the one added by the latest lgcxmx. With two
                // entries in the list, size() - 1 is 1, the second entry.
                sljlcxModel.getSljlcxmxList().get((sljlcxModel.getSljlcxmxList().size() - 1)).setLgdh(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("sqrq")) { // 申请时间
                sljlcxModel.getSljlcxmxList().get((sljlcxModel.getSljlcxmxList().size() - 1)).setSqrq(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("slswjg")) {
                sljlcxModel.getSljlcxmxList().get((sljlcxModel.getSljlcxmxList().size() - 1)).setSlswjg(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("mqzt")) {
                sljlcxModel.getSljlcxmxList().get((sljlcxModel.getSljlcxmxList().size() - 1)).setMqzt(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("ztdm")) {
                sljlcxModel.getSljlcxmxList().get((sljlcxModel.getSljlcxmxList().size() - 1)).setZtdm(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("fpzlsqqk")) {
                sljlcxModel.getSljlcxmxList().get((sljlcxModel.getSljlcxmxList().size() - 1)).setFpzlsqqk(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("ddh")) {
                sljlcxModel.getSljlcxmxList().get((sljlcxModel.getSljlcxmxList().size() - 1)).setDdh(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("jg")) {
                sljlcxModel.getSljlcxmxList().get((sljlcxModel.getSljlcxmxList().size() - 1)).setJg(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("isfk")) {
                sljlcxModel.getSljlcxmxList().get((sljlcxModel.getSljlcxmxList().size() - 1)).setIsfk(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("uuidxh")) {
                sljlcxModel.getSljlcxmxList().get((sljlcxModel.getSljlcxmxList().size() - 1)).setUuidxh(builder.toString().trim());
            }
            // Cleared after every end tag inside the guard, even one whose name matched nothing,
            // so the next element starts with an empty buffer.
            builder.setLength(0);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Only the buffer is reset here. A handler reused for a second document keeps the previous
        // result until a new wap opens.
        builder = new StringBuilder(16);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("wap")) {
            sljlcxModel = new SljlcxModel();
        } else if (localName.equalsIgnoreCase("returnstate")) {
            // Replaces any status object on the result, so the returncode and returnMessage values
            // that follow land in this new instance.
            sljlcxModel.setReturnStateModel(new ReturnStateModel());
        } else if (localName.equalsIgnoreCase("nsrsbh")) {
            nsrsbh = "";
        } else if (localName.equalsIgnoreCase("lgcxmx")) {
            sljlcxModel.getSljlcxmxList().add(new SljlcxmxModel());
        }
    }

    public SljlcxModel getReturn() {
        return sljlcxModel;
    }
}

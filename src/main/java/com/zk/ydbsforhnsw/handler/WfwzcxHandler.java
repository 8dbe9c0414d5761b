/*
 * Parses a violation query reply with SAX into a WfwzcxMolde that getModel returns. startDocument
 * creates the result and the buffer. A content element attaches a fresh detail list, each swws
 * element starts a new record, and returnState attaches a status object. endElement trims and
 * clears the buffered text, stores it in the matching field of the current record or status, and
 * appends the record to the list when its swws closes. Tags are matched case-insensitively on the
 * local name.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.WfwzcxMolde;
import com.zk.ydbsforhnsw.model.WfwzcxmxModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 违法违章查询消息解析
 */
public class WfwzcxHandler extends DefaultHandler {

    private WfwzcxMolde wfwzcx;
    // 返回信息
    private ReturnStateModel rsm;
    private StringBuilder builder;
    /**
     * Record being filled, replaced at each swws start. It joins the list only at the swws end
     * tag, once per closing tag.
     */
    private WfwzcxmxModel wfwzcxmx;
    /**
     * Shared with wfwzcx through setList, so appends here appear in the returned model.
     */
    private List<WfwzcxmxModel> wfwzcxmxs;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (wfwzcx != null) {
            // Indentation and leaf text are buffered together and trimmed: "\n  " before the tag
            // plus " 500.00 " inside je gives "500.00".
            String val = builder.toString().trim();
            builder.setLength(0);
            if (localName.equalsIgnoreCase("swws")) {
                // Records are appended in document order into the list created when content
                // opened.
                wfwzcxmxs.add(wfwzcxmx);
            } else if (localName.equalsIgnoreCase("wspzxh")) {
                wfwzcxmx.setWspzxh(val);
            } else if (localName.equalsIgnoreCase("nsrsbh")) {
                // When no swws has started yet, an nsrsbh tag is skipped instead of written.
                if (wfwzcxmx != null) {
                    wfwzcxmx.setNsrsbh(val);
                }
            } else if (localName.equalsIgnoreCase("tfrq")) {
                wfwzcxmx.setTfrq(val);
            } else if (localName.equalsIgnoreCase("zywfwzsd_dm")) {
                wfwzcxmx.setZywfwzsd_dm(val);
            } else if (localName.equalsIgnoreCase("ywlx")) {
                wfwzcxmx.setYwlx(val);
            } else if (localName.equalsIgnoreCase("zywfwzss")) {
                wfwzcxmx.setZywfwzss(val);
            } else if (localName.equalsIgnoreCase("wfwzzt_dm")) {
                wfwzcxmx.setWfwzzt_dm(val);
            } else if (localName.equalsIgnoreCase("wfwzzt")) {
                wfwzcxmx.setWfwzzt(val);
            } else if (localName.equalsIgnoreCase("djjg_j_dm")) {
                wfwzcxmx.setDjjg_j_dm(val);
            } else if (localName.equalsIgnoreCase("tfjg")) {
                wfwzcxmx.setTfjg(val);
            } else if (localName.equalsIgnoreCase("je")) {
                wfwzcxmx.setJe(val);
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
        wfwzcx = new WfwzcxMolde();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("content")) {
            wfwzcxmxs = new ArrayList<>();
            wfwzcx.setList(wfwzcxmxs);
        } else if (localName.equalsIgnoreCase("swws")) {
            wfwzcxmx = new WfwzcxmxModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            // The result holds this same instance, so the returnCode and returnMessage writes in
            // endElement appear in it.
            wfwzcx.setReturnStateModel(rsm);
        }
    }

    public WfwzcxMolde getModel() {
        return wfwzcx;
    }

}

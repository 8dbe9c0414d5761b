/*
 * Parses an enterprise-information XML reply with SAX into a QybdModel that getModel returns.
 * startDocument creates the result and the text buffer. startElement sets up containers: content
 * attaches a fresh record list to the result, each YHXXLIST starts a new record, and returnState
 * attaches a status object. endElement trims and clears the buffered text, then writes it to the
 * record or status field named by the closing tag, and appends the record when its YHXXLIST
 * closes. Tag names are compared case-insensitively on localName, which SAX reliably fills only
 * when the parser is namespace-aware.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 企业信息获取返回Handler
 */
public class QybdHandler extends DefaultHandler {

    private QybdModel qybd;
    /**
     * Record being filled. It is replaced at each YHXXLIST start, so fields closing after one
     * record ends but before the next starts still write into the record already listed.
     */
    private QyxxModel qyxx;
    /**
     * Same list object the result holds through setList, so appends here show up in the returned
     * model.
     */
    private List<QyxxModel> qyxxs;
    private ReturnStateModel rsm;
    /**
     * Collects character data since the last end tag. SAX may split one text node over several
     * characters calls, so text is appended rather than assigned.
     */
    private StringBuilder builder;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (qybd != null) {
            // The buffer also holds the indentation between tags, so trim keeps just the leaf
            // text: "\n  " before the tag plus " 123 " inside nsrsbh gives "123".
            String val = builder.toString().trim();
            // Cleared at every end tag, matched or not, so one element's text never leaks into the
            // next field.
            builder.setLength(0);
            if (localName.equalsIgnoreCase("YHXXLIST")) {
                qyxxs.add(qyxx);
            } else if (localName.equalsIgnoreCase("uuidxh")) {
                qyxx.setUuid(val);
            } else if (localName.equalsIgnoreCase("nsrdzdah")) {
                qyxx.setNsrdzdah(val);
            } else if (localName.equalsIgnoreCase("nsrsbh")) {
                // nsrsbh is the one field that checks for a started record; when none exists yet,
                // the value is skipped.
                if (qyxx != null) {
                    qyxx.setNsrsbh(val);
                }
            } else if (localName.equalsIgnoreCase("rysf")) {
                qyxx.setRysf(val);
            } else if (localName.equalsIgnoreCase("user_name")) {
                qyxx.setName(val);
            } else if (localName.equalsIgnoreCase("xingm")) {
                qyxx.setXm(val);
            } else if (localName.equalsIgnoreCase("sjhm")) {
                qyxx.setSjhm(val);
            } else if (localName.equalsIgnoreCase("sfzhm")) {
                qyxx.setSfzhm(val);
            } else if (localName.equalsIgnoreCase("lrrq")) {
                qyxx.setLrrq(val);
            } else if (localName.equalsIgnoreCase("yxbz")) {
                qyxx.setYxbz(val);
            } else if (localName.equalsIgnoreCase("nsrmc")) {
                qyxx.setNsrmc(val);
            } else if (localName.equalsIgnoreCase("swjg_dm")) {
                qyxx.setSwjgdm(val);
            } else if (localName.equalsIgnoreCase("nsrsbh_new")) {
                qyxx.setNewnsrsbh(val);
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
        qybd = new QybdModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("content")) {
            qyxxs = new ArrayList<>();
            qybd.setList(qyxxs);
        } else if (localName.equalsIgnoreCase("YHXXLIST")) {
            qyxx = new QyxxModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            qybd.setReturnStateModel(rsm);
        }
    }

    public QybdModel getModel() {
        return qybd;
    }

}

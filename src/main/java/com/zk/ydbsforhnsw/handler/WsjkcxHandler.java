/*
 * Parses an unpaid-tax query reply with SAX into a WsjkcxModel that getModel returns.
 * startDocument creates the result and the text buffer. content attaches a new detail list, each
 * nsrwqjxxGridlb element starts a record, and returnState attaches a status object. characters
 * collects text, and endElement trims and clears it at every end tag before routing it by tag name
 * into the current record or the status. A record joins the list only when its nsrwqjxxGridlb
 * closes; detail tags closing after that still write into the same record object.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.WsjkcxModel;
import com.zk.ydbsforhnsw.model.WsjkcxmxModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 未缴款查询消息
 */
public class WsjkcxHandler extends DefaultHandler {

    /**
     * Result root. Its existence gates all handling in endElement.
     */
    private WsjkcxModel wsjkcx;
    // 返回信息
    private ReturnStateModel rsm;
    private StringBuilder builder;
    /**
     * Current record, replaced at each nsrwqjxxGridlb start.
     */
    private WsjkcxmxModel wsjkcxmx;
    /**
     * Same list object the result holds through setList, so appends go straight into the returned
     * model.
     */
    private List<WsjkcxmxModel> wsjkcxs;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (wsjkcx != null) {
            // The buffer holds all text since the previous end tag, including whitespace between
            // tags: "\n    " plus "120.50" inside yjse trims to "120.50".
            String val = builder.toString().trim();
            // Reset on every end tag, matched or not, so one field's text never carries into the
            // next.
            builder.setLength(0);
            // A record is added when its closing tag is seen. A record with no such end tag is
            // never listed.
            if (localName.equalsIgnoreCase("nsrwqjxxGridlb")) {
                wsjkcxs.add(wsjkcxmx);
            } else if (localName.equalsIgnoreCase("yzpzxh")) {
                // All values are stored as trimmed strings. Amounts such as yjse and ybtse are not
                // parsed to numbers here.
                wsjkcxmx.setYzpzxh(val);
            } else if (localName.equalsIgnoreCase("yzpzmxxh")) {
                wsjkcxmx.setYzpzmxxh(val);
            } else if (localName.equalsIgnoreCase("yzpzzlDm")) {
                wsjkcxmx.setYzpzzlDm(val);
            } else if (localName.equalsIgnoreCase("yjse")) {
                wsjkcxmx.setYjse(val);
            } else if (localName.equalsIgnoreCase("zsxmmc")) {
                wsjkcxmx.setZsxmDm(val);
            } else if (localName.equalsIgnoreCase("zspmmc")) {
                wsjkcxmx.setZspmDm(val);
            } else if (localName.equalsIgnoreCase("skssqq")) {
                wsjkcxmx.setSkssqq(val);
            } else if (localName.equalsIgnoreCase("skssqz")) {
                wsjkcxmx.setSkssqz(val);
            } else if (localName.equalsIgnoreCase("ybtse")) {
                wsjkcxmx.setYbtse(val);
            } else if (localName.equalsIgnoreCase("nssbrq")) {
                wsjkcxmx.setNssbrq(val);
            } else if (localName.equalsIgnoreCase("sbfsDm")) {
                wsjkcxmx.setSbfsDm(val);
            } else if (localName.equalsIgnoreCase("jkqx")) {
                wsjkcxmx.setJkqx(val);
            } else if (localName.equalsIgnoreCase("znjLrExt")) {
                wsjkcxmx.setZnjLrExt(val);
            } else if (localName.equalsIgnoreCase("znorJfkorLxExt")) {
                wsjkcxmx.setZnorJfkorLxExt(val);
            } else if (localName.equalsIgnoreCase("zsuuid")) {
                wsjkcxmx.setZsuuid(val);
            } else if (localName.equalsIgnoreCase("sksxmc")) {
                wsjkcxmx.setSksxDm(val);
            } else if (localName.equalsIgnoreCase("skzlDm")) {
                wsjkcxmx.setSkzlDm(val);
            } else if (localName.equalsIgnoreCase("yzfsrq")) {
                wsjkcxmx.setYzfsrq(val);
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
        wsjkcx = new WsjkcxModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("content")) {
            wsjkcxs = new ArrayList<>();
            wsjkcx.setList(wsjkcxs);
        } else if (localName.equalsIgnoreCase("nsrwqjxxGridlb")) {
            // Starts a new record for the next group. The previous record is already referenced
            // from the list if its end tag was seen.
            wsjkcxmx = new WsjkcxmxModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            wsjkcx.setReturnStateModel(rsm);
        }
    }

    public WsjkcxModel getModel() {
        return wsjkcx;
    }

}

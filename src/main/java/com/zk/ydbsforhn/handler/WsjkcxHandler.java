/*
 * Builds a WsjkcxModel from a SAX parse of a response document. startDocument creates the root
 * model and the text buffer. startElement opens a fresh list on "content", a fresh detail record
 * on each "nsrwqjxxGridlb" and a ReturnStateModel on "returnState". endElement copies the trimmed
 * buffered text into whichever of those objects the closing tag belongs to. The current record,
 * list and return state are shared through fields, so a detail value only lands in a record whose
 * "nsrwqjxxGridlb" is open, and the result is read with getModel after parsing.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.WsjkcxModel;
import com.zk.ydbsforhn.model.WsjkcxmxModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WsjkcxHandler extends DefaultHandler {
    /**
     * Root result, recreated in startDocument so that each parse with this handler starts from an
     * empty model.
     */
    private WsjkcxModel wsjkcx;
    /**
     * Record being filled; it is replaced at every "nsrwqjxxGridlb" start and appended to the list
     * when that element closes.
     */
    private WsjkcxmxModel wsjkcxmx;
    private ReturnStateModel rsm;

    private List<WsjkcxmxModel> wsjkcxs;

    /**
     * characters may be called several times for one text node, so pieces are collected here and
     * consumed when the element closes.
     */
    private StringBuilder builder;

    public WsjkcxModel getModel(){
        return this.wsjkcx;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (wsjkcx != null) {
            // Every end tag takes and clears the buffer, matched or not, so text from one element
            // never carries into the next; a parent's end tag sees only the whitespace after its
            // last child.
            String temp = builder.toString().trim();
            builder.setLength(0);
            // A closing record tag appends the finished record to the list opened by the enclosing
            // "content" element.
            if (localName.equalsIgnoreCase("nsrwqjxxGridlb")) {
                wsjkcxs.add(wsjkcxmx);
            } else if (localName.equalsIgnoreCase("yzpzxh")) {
                wsjkcxmx.setYzpzxh(temp);
            } else if (localName.equalsIgnoreCase("yzpzmxxh")) {
                wsjkcxmx.setYzpzmxxh(temp);
            } else if (localName.equalsIgnoreCase("yzpzzlDm")) {
                wsjkcxmx.setYzpzzlDm(temp);
            } else if (localName.equalsIgnoreCase("yjse")) {
                wsjkcxmx.setYjse(temp);
            } else if (localName.equalsIgnoreCase("zsxmmc")) {
                // The text of "zsxmmc" is stored through setZsxmDm; "zspmmc" and "sksxmc" are
                // handled the same way below.
                wsjkcxmx.setZsxmDm(temp);
            } else if (localName.equalsIgnoreCase("zspmmc")) {
                wsjkcxmx.setZspmDm(temp);
            } else if (localName.equalsIgnoreCase("skssqq")) {
                wsjkcxmx.setSkssqq(temp);
            } else if (localName.equalsIgnoreCase("skssqz")) {
                wsjkcxmx.setSkssqz(temp);
            } else if (localName.equalsIgnoreCase("ybtse")) {
                wsjkcxmx.setYbtse(temp);
            } else if (localName.equalsIgnoreCase("nssbrq")) {
                wsjkcxmx.setNssbrq(temp);
            } else if (localName.equalsIgnoreCase("sbfsDm")) {
                wsjkcxmx.setSbfsDm(temp);
            } else if (localName.equalsIgnoreCase("jkqx")) {
                wsjkcxmx.setJkqx(temp);
            } else if (localName.equalsIgnoreCase("znjLrExt")) {
                wsjkcxmx.setZnjLrExt(temp);
            } else if (localName.equalsIgnoreCase("znorJfkorLxExt")) {
                wsjkcxmx.setZnorJfkorLxExt(temp);
            } else if (localName.equalsIgnoreCase("zsuuid")) {
                wsjkcxmx.setZsuuid(temp);
            } else if (localName.equalsIgnoreCase("sksxmc")) {
                wsjkcxmx.setSksxDm(temp);
            } else if (localName.equalsIgnoreCase("skzlDm")) {
                wsjkcxmx.setSkzlDm(temp);
            } else if (localName.equalsIgnoreCase("yzfsrq")) {
                wsjkcxmx.setYzfsrq(temp);
            } else if (localName.equalsIgnoreCase("returnCode")) {
                // These two tags write into the ReturnStateModel created when "returnState"
                // opened, so they need that element around them.
                rsm.setReturnCode(temp);
            } else if (localName.equalsIgnoreCase("returnMessage")) {
                rsm.setReturnMessage(temp);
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
            // The cast holds because the field was just given an ArrayList; the model gets the
            // list before it is filled, so records added later appear in it.
            wsjkcx.setList((ArrayList<WsjkcxmxModel>) wsjkcxs);
        } else if (localName.equalsIgnoreCase("nsrwqjxxGridlb")) {
            wsjkcxmx = new WsjkcxmxModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            wsjkcx.setReturnStateModel(rsm);
        }
    }
}

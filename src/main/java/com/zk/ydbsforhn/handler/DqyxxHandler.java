/*
 * Builds a DqyxxModel from SAX callbacks, holding DqyxxmxModel rows, a total count and a
 * ReturnStateModel. The content element starts the row list. Each dqyxx element is one row,
 * created when it opens and appended when it closes, and returnState creates the return holder.
 * Text is trimmed and cleared at every closing tag. It is then routed to the current row, to the
 * return holder, or to the top model for totalCount.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.DqyxxModel;
import com.zk.ydbsforhn.model.DqyxxmxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DqyxxHandler extends DefaultHandler {

    private StringBuilder builder;
    /**
     * Top-level result, created in startDocument; getModel returns it.
     */
    private DqyxxModel dqyxx;
    private DqyxxmxModel dqyxxmx;
    /**
     * Shared with dqyxx through setList, so rows added here fill the returned model.
     */
    private List<DqyxxmxModel> dqyxxs;
    private ReturnStateModel rsm;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (dqyxx != null) {
            String content = builder.toString().trim();
            builder.setLength(0);
            // Here the tag dqyxx names a row, not the top-level model field of the same name.
            if (localName.equalsIgnoreCase("dqyxx")) {
                // The content element must have opened first, so that the list exists.
                dqyxxs.add(dqyxxmx);
            }else {
                if (localName.equalsIgnoreCase("uuid")) {
                    dqyxxmx.setUuid(content);
                } else if (localName.equalsIgnoreCase("swjgdm")) {
                    dqyxxmx.setSwjgdm(content);
                } else if (localName.equalsIgnoreCase("swjgmc")) {
                    dqyxxmx.setSwjgmc(content);
                } else if (localName.equalsIgnoreCase("xxlxdm")) {
                    dqyxxmx.setXxlxdm(content);
                } else if (localName.equalsIgnoreCase("xxlxmc")) {
                    dqyxxmx.setXxlxmc(content);
                } else if (localName.equalsIgnoreCase("title")) {
                    dqyxxmx.setTitle(content);
                } else if (localName.equalsIgnoreCase("xxnr")) {
                    dqyxxmx.setXxnr(content);
                } else if (localName.equalsIgnoreCase("lrr")) {
                    dqyxxmx.setLrr(content);
                } else if (localName.equalsIgnoreCase("lrrq")) {
                    dqyxxmx.setLrrq(content);
                } else if (localName.equalsIgnoreCase("xgr")) {
                    dqyxxmx.setXgr(content);
                } else if (localName.equalsIgnoreCase("xgrq")) {
                    dqyxxmx.setXgrq(content);
                } else if (localName.equalsIgnoreCase("yxbz")) {
                    dqyxxmx.setYxbz(content);
                } else if (localName.equalsIgnoreCase("rowhh")) {
                    dqyxxmx.setRowhh(content);
                } else if(localName.equalsIgnoreCase("returnCode")){
                    rsm.setReturnCode(content);
                }else if(localName.equalsIgnoreCase("returnMessage")){
                    rsm.setReturnMessage(content);
                }else if(localName.equalsIgnoreCase("totalCount")){
                    dqyxx.setTotal(content);
                }
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        dqyxx=new DqyxxModel();
    }
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
        // The element named content; it is unrelated to the local content string in endElement.
        if(localName.equalsIgnoreCase("content")){
            dqyxxs=new ArrayList<>();
            dqyxx.setList((ArrayList<DqyxxmxModel>) dqyxxs);
        }else if(localName.equalsIgnoreCase("dqyxx")){
            dqyxxmx=new DqyxxmxModel();
        }else if(localName.equalsIgnoreCase("returnState")){
            // This must open before returnCode or returnMessage close, because those tags write to
            // rsm.
            rsm=new ReturnStateModel();
            dqyxx.setReturnStateModel(rsm);
        }
    }

    /**
     * Returns the model built since the last startDocument.
     */
    public DqyxxModel getModel() {
        return dqyxx;
    }


}

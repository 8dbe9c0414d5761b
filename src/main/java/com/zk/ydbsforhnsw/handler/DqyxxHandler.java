/*
 * Fills a DqyxxModel from an XML response through SAX callbacks. A content element opens the list,
 * each dqyxx element becomes one DqyxxmxModel entry, returnState holds the code and message, and
 * totalCount is stored on the model itself. characters buffers the text. At each end tag the text
 * is trimmed, the buffer cleared, and the text routed to the setter named by the tag, ignoring
 * case.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.DqyxxModel;
import com.zk.ydbsforhnsw.model.DqyxxmxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DqyxxHandler extends DefaultHandler {

    /**
     * Emptied at every end tag, so trimming strips the whitespace that builds up between tags.
     */
    private StringBuilder builder;
    private DqyxxModel dqyxx;
    private List<DqyxxmxModel> dqyxxs;
    private DqyxxmxModel dqyxxmx;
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
        if(dqyxx!=null){
            String val = builder.toString().trim();
            builder.setLength(0);
            // An entry is added when its dqyxx tag closes, after its fields are set; a content
            // element must have opened before it, or the list is null.
            if(localName.equalsIgnoreCase("dqyxx")){
                dqyxxs.add(dqyxxmx);
            } else if (localName.equalsIgnoreCase("uuid")) {
                dqyxxmx.setUuid(val);
            }else if (localName.equalsIgnoreCase("swjgdm")) {
                dqyxxmx.setSwjgdm(val);
            }else if (localName.equalsIgnoreCase("swjgmc")) {
                dqyxxmx.setSwjgmc(val);
            }else if (localName.equalsIgnoreCase("xxlxdm")) {
                dqyxxmx.setXxlxdm(val);
            }else if (localName.equalsIgnoreCase("xxlxmc")) {
                dqyxxmx.setXxlxmc(val);
            }else if (localName.equalsIgnoreCase("title")) {
                dqyxxmx.setTitle(val);
            }else if (localName.equalsIgnoreCase("xxnr")) {
                dqyxxmx.setXxnr(val);
            }else if (localName.equalsIgnoreCase("lrr")) {
                dqyxxmx.setLrr(val);
            }else if (localName.equalsIgnoreCase("lrrq")) {
                dqyxxmx.setLrrq(val);
            }else if (localName.equalsIgnoreCase("xgr")) {
                dqyxxmx.setXgr(val);
            }else if (localName.equalsIgnoreCase("xgrq")) {
                dqyxxmx.setXgrq(val);
            }else if (localName.equalsIgnoreCase("yxbz")) {
                dqyxxmx.setYxbz(val);
            }else if (localName.equalsIgnoreCase("rowhh")) {
                dqyxxmx.setRowhh(val);
            }
            else if (localName.equalsIgnoreCase("returnCode")) {
                rsm.setReturnCode(val);
            } else if (localName.equalsIgnoreCase("returnMessage")) {
                rsm.setReturnMessage(val);
            } else if (localName.equalsIgnoreCase("totalCount")) {
                dqyxx.setTotal(val);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        // Created at the start of the document, so getModel returns a model even if no content or
        // returnState tag appears.
        dqyxx = new DqyxxModel();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Each content start tag installs a new empty list, so entries added under an earlier
        // content element are no longer reachable from the model.
        if(localName.equalsIgnoreCase("content")){
            dqyxxs = new ArrayList<DqyxxmxModel>();
            dqyxx.setList(dqyxxs);
        } else if (localName.equalsIgnoreCase("dqyxx")) {
            dqyxxmx = new DqyxxmxModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            // returnCode and returnMessage end tags need this object, so returnState must open
            // before them.
            rsm = new ReturnStateModel();
            dqyxx.setReturnStateModel(rsm);
        }

    }

    public DqyxxModel getModel() {
        return dqyxx;
    }
}

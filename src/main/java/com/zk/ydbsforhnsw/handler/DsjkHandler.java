/*
 * Fills a DsjkModel from an XML response through SAX callbacks. A wap element opens a list of
 * DsjkxqModel rows, each dksq element is one row, returnState holds the code and message, and czlx
 * and msg are stored on the model itself. The text is buffered, then trimmed and cleared at each
 * end tag, and passed to the setter matching the tag name, ignoring case.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.DsjkModel;
import com.zk.ydbsforhnsw.model.DsjkxqModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DsjkHandler extends DefaultHandler {

    /**
     * Shared by all elements and emptied at every end tag, so each value is the text since the
     * previous end tag, trimmed.
     */
    private StringBuilder builder;
    private DsjkModel dsjk;
    private List<DsjkxqModel> dsjks;
    private DsjkxqModel dsjkxq;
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
        if(dsjk!=null){
            String val = builder.toString().trim();
            builder.setLength(0);
            // A row is appended when dksq closes, after its fields are set; a wap element must
            // have opened before it.
            if(localName.equalsIgnoreCase("dksq")){
                dsjks.add(dsjkxq);
            } else if(localName.equalsIgnoreCase("hc")){
                dsjkxq.setHc(val);
            } else if (localName.equalsIgnoreCase("sz_dm")) {
                dsjkxq.setSz_dm(val);
            } else if (localName.equalsIgnoreCase("sz_mc")) {
                dsjkxq.setSz_mc(val);
            } else if (localName.equalsIgnoreCase("sm_mc")) {
                dsjkxq.setSm_mc(val);
            } else if (localName.equalsIgnoreCase("sm_sl")) {
                dsjkxq.setSm_sl(val);
            } else if (localName.equalsIgnoreCase("sm_dm")) {
                dsjkxq.setSm_dm(val);
            } else if (localName.equalsIgnoreCase("jsje")) {
                dsjkxq.setJsje(val);
            } else if (localName.equalsIgnoreCase("se")) {
                dsjkxq.setSe(val);
            } else if (localName.equalsIgnoreCase("hjse")) {
                dsjkxq.setHjse(val);
            } else if (localName.equalsIgnoreCase("returnCode")) {
                rsm.setReturnCode(val);
            } else if (localName.equalsIgnoreCase("returnMessage")) {
                rsm.setReturnMessage(val);
            } else if (localName.equalsIgnoreCase("czlx")) {
                dsjk.setCzlx(val);
            } else if (localName.equalsIgnoreCase("msg")) {
                dsjk.setMsg(val);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        // The model exists from the start of the document, so getModel never returns null after a
        // parse has begun.
        dsjk = new DsjkModel();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Each wap start tag installs a fresh empty list, so rows added under an earlier wap are
        // no longer reachable from the model.
        if(localName.equalsIgnoreCase("wap")){
            dsjks = new ArrayList<DsjkxqModel>();
            dsjk.setList(dsjks);
        } else if (localName.equalsIgnoreCase("dksq")) {
            dsjkxq = new DsjkxqModel();
        } else if (localName.equalsIgnoreCase("returnState")) {
            // rsm is attached as soon as it is created, so the code and message set later appear
            // in the model.
            rsm = new ReturnStateModel();
            dsjk.setReturnStateModel(rsm);
        }

    }

    public DsjkModel getModel() {
        return dsjk;
    }
}

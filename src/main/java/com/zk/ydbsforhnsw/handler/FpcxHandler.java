/*
 * Parses an invoice query reply with SAX into a single FpcxModel. Text is buffered by characters,
 * then trimmed and stored on each end tag in the model field matching the element name, ignoring
 * case. A model is created at document start and replaced whenever a wap element opens. A
 * returnState element attaches a new ReturnStateModel that receives returnCode and returnMessage.
 * getModel returns whichever model was current when the parse ended.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.FpcxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 发票查询解析
 */

public class FpcxHandler extends DefaultHandler {

    private StringBuilder builder;
    private FpcxModel fpcx;
    private ReturnStateModel rsm;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch,start,length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (fpcx != null){
            // The buffer is cleared after every end tag so the next element starts empty, e.g.
            // <je> 10.00 </je> stores "10.00".
            String val = builder.toString().trim();
            builder.setLength(0);
            if (localName.equalsIgnoreCase("fpzl_mc")){
                fpcx.setFpzlmc(val);
            } else if (localName.equalsIgnoreCase("kprq")){
                fpcx.setKprq(val);
            } else if (localName.equalsIgnoreCase("fpdm")){
                fpcx.setFpdm(val);
            } else if (localName.equalsIgnoreCase("fphm")){
                fpcx.setFphm(val);
            } else if (localName.equalsIgnoreCase("je")){
                fpcx.setJe(val);
            } else if (localName.equalsIgnoreCase("nsrmc")){
                fpcx.setNsrmc(val);
            } else if (localName.equalsIgnoreCase("zfbz")){
                fpcx.setZfbz(val);
            } else if (localName.equalsIgnoreCase("nsrsbh")){
                fpcx.setNsrsbh(val);
            } else if (localName.equalsIgnoreCase("se")){
                fpcx.setSe(val);
            } else if (localName.equalsIgnoreCase("returnCode")){
                rsm.setReturnCode(val);
            } else if (localName.equalsIgnoreCase("returnMessage")){
                rsm.setReturnMessage(val);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        fpcx = new FpcxModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        if (localName.equalsIgnoreCase("wap")) {
            // Each wap start throws away the current model. Getmodel therefore holds only values
            // and a return state read after the last wap element opened.
            fpcx = new FpcxModel();
        } else if (localName.equalsIgnoreCase("returnState")){
            rsm = new ReturnStateModel();
            // This links to whichever model is current at this point, so a returnState read before
            // a later wap start is lost with the replaced model.
            fpcx.setReturnStateModel(rsm);
        }

    }

    public FpcxModel getModel(){
        return fpcx;
    }
}

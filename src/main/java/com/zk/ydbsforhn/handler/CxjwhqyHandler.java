/*
 * Parses a response into one CxjwhqyModel that holds person fields, return codes and a list of
 * QyqcxxModel records. startElement starts a fresh buffer on every tag. It creates the top model
 * on ZKXX, the list on qyqcxxGrid and a record on qyqcxxVO. endElement writes the untrimmed buffer
 * into the model or the current record by tag name, and a record joins the list when its qyqcxxVO
 * closes. Nothing is stored until ZKXX opens, and the list and record tags assume ZKXX, qyqcxxGrid
 * and qyqcxxVO open in that nesting.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.CxjwhqyModel;
import com.zk.ydbsforhn.model.QyqcxxModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CxjwhqyHandler extends DefaultHandler {

    private StringBuilder builder;
    /**
     * Null until a ZKXX element opens; endElement ignores every closing tag while it is null.
     */
    private CxjwhqyModel model = null;
    /**
     * The record currently being filled; it is replaced each time a qyqcxxVO opens.
     */
    private QyqcxxModel qyqcxx;
    /**
     * The same list object the model holds, so adding here grows the model's list.
     */
    private List<QyqcxxModel> qyqcxxs;

    public CxjwhqyModel getModel() {
        // Returns null if no ZKXX element was seen.
        return model;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (model != null) {
            if (localName.equalsIgnoreCase("qyqcxxVO")) {
                // Appends the record in document order; the buffer is not cleared here because the
                // next startElement replaces it.
                qyqcxxs.add(qyqcxx);
            }else {
                if (localName.equalsIgnoreCase("bsrxm")) {
                    // Values are stored untrimmed, so any whitespace inside the tag stays in the
                    // field.
                    model.setBsrxm(builder.toString());
                } else if (localName.equalsIgnoreCase("sfzjlxDm")) {
                    model.setSfzjlxDm(builder.toString());
                } else if (localName.equalsIgnoreCase("sfzjhm")) {
                    model.setSfzjhm(builder.toString());
                } else if (localName.equalsIgnoreCase("dz")) {
                    model.setDz(builder.toString());
                } else if (localName.equalsIgnoreCase("dqzzd")) {
                    model.setDqzzd(builder.toString());
                } else if (localName.equalsIgnoreCase("lxdh")) {
                    model.setLxdh(builder.toString());
                } else if (localName.equalsIgnoreCase("ydhm1")) {
                    model.setYdhm1(builder.toString());
                } else if (localName.equalsIgnoreCase("ydhm2")) {
                    model.setYdhm2(builder.toString());
                } else if (localName.equalsIgnoreCase("ydhm3")) {
                    model.setYdhm3(builder.toString());
                } else if (localName.equalsIgnoreCase("dzyx")) {
                    model.setDzyx(builder.toString());
                } else if (localName.equalsIgnoreCase("xbDm")) {
                    model.setXbDm(builder.toString());
                } else if (localName.equalsIgnoreCase("mzDm")) {
                    model.setMzDm(builder.toString());
                } else if (localName.equalsIgnoreCase("gjDm")) {
                    model.setGjDm(builder.toString());
                } else if (localName.equalsIgnoreCase("csrq")) {
                    // Removes every " 00:00:00" in the value, so a value ending in that midnight
                    // time keeps only the part before it; other times of day are left whole.
                    model.setCsrq(builder.toString().replace(" 00:00:00",""));
                } else if (localName.equalsIgnoreCase("fjjg")) {
                    model.setFjjg(builder.toString());
                } else if (localName.equalsIgnoreCase("yxqq")) {
                    // The same midnight-suffix removal as csrq, applied to yxqq here and to yxqz
                    // below.
                    model.setYxqq(builder.toString().replace(" 00:00:00",""));
                } else if (localName.equalsIgnoreCase("yxqz")) {
                    model.setYxqz(builder.toString().replace(" 00:00:00",""));
                } else if (localName.equalsIgnoreCase("xlDm")) {
                    model.setXlDm(builder.toString());
                } else if (localName.equalsIgnoreCase("zyDm")) {
                    model.setZyDm(builder.toString());
                } else if (localName.equalsIgnoreCase("dljgbz")) {
                    model.setDljgbz(builder.toString());
                } else if (localName.equalsIgnoreCase("zjznr")) {
                    model.setZjznr(builder.toString());
                } else if (localName.equalsIgnoreCase("ccznr")) {
                    model.setCcznr(builder.toString());
                } else if (localName.equalsIgnoreCase("zjzmz")) {
                    model.setZjzmz(builder.toString());
                } else if (localName.equalsIgnoreCase("zjfmz")) {
                    model.setZjfmz(builder.toString());
                } else if (localName.equalsIgnoreCase("bz")) {
                    model.setBz(builder.toString());
                } else if (localName.equalsIgnoreCase("swjgDm")) {
                    model.setSwjgDm(builder.toString());
                } else if (localName.equalsIgnoreCase("zjznr")) {
                    model.setZjznr(builder.toString());
                } else if (localName.equalsIgnoreCase("returncode")) {
                    // These four return fields go straight onto the model; this handler uses no
                    // ReturnStateModel.
                    model.setReturncode(builder.toString());
                } else if (localName.equalsIgnoreCase("returnmessage")) {
                    model.setReturnmessage(builder.toString());
                } else if (localName.equalsIgnoreCase("rtnCode")) {
                    model.setRtnCode(builder.toString());
                } else if (localName.equalsIgnoreCase("rtnMessage")) {
                    model.setRtnMessage(builder.toString());
                } else if (localName.equalsIgnoreCase("djxh")) {
                    // From here on, tags fill the current qyqcxx record, so they need a qyqcxxVO
                    // to have opened.
                    qyqcxx.setDjxh(builder.toString());
                } else if (localName.equalsIgnoreCase("nsrsbh")) {
                    qyqcxx.setNsrsbh(builder.toString());
                } else if (localName.equalsIgnoreCase("nsrmc")) {
                    qyqcxx.setNsrmc(builder.toString());
                } else if (localName.equalsIgnoreCase("gdslxDm")) {
                    qyqcxx.setGdslxDm(builder.toString());
                } else if (localName.equalsIgnoreCase("ssdabh")) {
                    qyqcxx.setSsdabh(builder.toString());
                } else if (localName.equalsIgnoreCase("kzztdjlxDm")) {
                    qyqcxx.setKzztdjlxDm(builder.toString());
                } else if (localName.equalsIgnoreCase("djzclxDm")) {
                    qyqcxx.setDjzclxDm(builder.toString());
                } else if (localName.equalsIgnoreCase("fddbrxm")) {
                    qyqcxx.setFddbrxm(builder.toString());
                } else if (localName.equalsIgnoreCase("fddbrsfzjlxDm")) {
                    qyqcxx.setFddbrsfzjlxDm(builder.toString());
                } else if (localName.equalsIgnoreCase("fddbrsfzjhm")) {
                    qyqcxx.setFddbrsfzjhm(builder.toString());
                } else if (localName.equalsIgnoreCase("nsrztDm")) {
                    qyqcxx.setNsrztDm(builder.toString());
                } else if (localName.equalsIgnoreCase("hyDm")) {
                    qyqcxx.setHyDm(builder.toString());
                } else if (localName.equalsIgnoreCase("zfjglxDm")) {
                    qyqcxx.setZfjglxDm(builder.toString());
                } else if (localName.equalsIgnoreCase("zgswjDm")) {
                    qyqcxx.setZgswjDm(builder.toString());
                } else if (localName.equalsIgnoreCase("zgswskfjDm")) {
                    qyqcxx.setZgswskfjDm(builder.toString());
                }
                // Clears the buffer after every closing tag except qyqcxxVO, including tags that
                // matched no branch.
                builder.setLength(0);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        // The buffer is created in startElement instead, so nothing is set up here.
        super.startDocument();

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
        // A new buffer for each opening tag means a parent's closing tag sees only the text after
        // its last child closed.
        builder = new StringBuilder();
        // A second ZKXX would replace the model and drop everything stored earlier.
        if (localName.equalsIgnoreCase("ZKXX")) {
            model = new CxjwhqyModel();
        }else if(localName.equalsIgnoreCase("qyqcxxGrid")){
            qyqcxxs=new ArrayList<>();
            // Links the list into the model now, so records added later appear through getModel
            // without a copy.
            model.setList((ArrayList<QyqcxxModel>) qyqcxxs);
        }else if(localName.equalsIgnoreCase("qyqcxxVO")){
            // Each qyqcxxVO starts an empty record; fields whose tags are absent are left unset.
            qyqcxx=new QyqcxxModel();
        }
    }
}

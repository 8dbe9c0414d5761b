/*
 * Builds a CxjwhqyModel from an XML response in which a ZKXX element holds a person's fields,
 * return codes and a qyqcxxGrid list of QyqcxxModel entries. startElement creates each object as
 * its tag opens and gives every element a fresh text buffer, and characters adds to that buffer.
 * endElement copies the untrimmed text into the setter of the model or of the current entry that
 * matches the tag name, ignoring case. Nothing is recorded until a ZKXX tag has opened.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.CxjwhqyModel;
import com.zk.ydbsforhnsw.model.QyqcxxModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CxjwhqyHandler extends DefaultHandler {
    /**
     * Stays null until a ZKXX start tag is seen; while it is null, endElement ignores every tag.
     */
    private CxjwhqyModel model = null;
    /**
     * Replaced at every start tag, so at an end tag it holds only the text that came after the
     * most recent start tag; for a leaf element, that is its own content.
     */
    private StringBuilder builder;
    /**
     * The grid entry being filled; the djxh through zgswskfjDm end tags write to it, so a qyqcxxVO
     * start tag must come before them.
     */
    private QyqcxxModel qyqcxx;
    /**
     * Created when qyqcxxGrid opens and attached to the model at once, so entries added later show
     * up in the model with no further call.
     */
    private List<QyqcxxModel> qyqcxxs;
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
        if(model!=null){
            // A qyqcxxVO entry is added when it closes, after its child tags have filled it; this
            // needs a qyqcxxGrid that opened earlier and created the list.
            if(localName.equalsIgnoreCase("qyqcxxVO")){
                qyqcxxs.add(qyqcxx);
            }else{
                // Each tag name selects one setter, and tags not listed change nothing. csrq, yxqq
                // and yxqz lose a " 00:00:00" suffix, so "2020-05-01 00:00:00" is stored as
                // "2020-05-01". Other values keep any surrounding whitespace. Matching ignores
                // case, so "RETURNCODE" reaches setReturncode, while rtnCode and rtnMessage go to
                // their own setters.
                if(localName.equalsIgnoreCase("bsrxm"))
                    model.setBsrxm(builder.toString());
                else if(localName.equalsIgnoreCase("sfzjlxDm"))
                    model.setSfzjlxDm(builder.toString());
                else if(localName.equalsIgnoreCase("sfzjhm"))
                    model.setSfzjhm(builder.toString());
                else if(localName.equalsIgnoreCase("dz"))
                    model.setDz(builder.toString());
                else if(localName.equalsIgnoreCase("dqzzd"))
                    model.setDqzzd(builder.toString());
                else if(localName.equalsIgnoreCase("lxdh"))
                    model.setLxdh(builder.toString());
                else if(localName.equalsIgnoreCase("ydhm1"))
                    model.setYdhm1(builder.toString());
                else if(localName.equalsIgnoreCase("ydhm2"))
                    model.setYdhm2(builder.toString());
                else if(localName.equalsIgnoreCase("ydhm3"))
                    model.setYdhm3(builder.toString());
                else if(localName.equalsIgnoreCase("dzyx"))
                    model.setDzyx(builder.toString());
                else if(localName.equalsIgnoreCase("xbDm"))
                    model.setXbDm(builder.toString());
                else if(localName.equalsIgnoreCase("mzDm"))
                    model.setMzDm(builder.toString());
                else if(localName.equalsIgnoreCase("gjDm"))
                    model.setGjDm(builder.toString());
                else if(localName.equalsIgnoreCase("csrq"))
                	//去掉日期后的时间部分 " 00:00:00"
                    model.setCsrq(builder.toString().replace(" 00:00:00", ""));
                else if(localName.equalsIgnoreCase("fjjg"))
                    model.setFjjg(builder.toString());
                else if(localName.equalsIgnoreCase("yxqq"))
                    model.setYxqq(builder.toString().replace(" 00:00:00", ""));
                else if(localName.equalsIgnoreCase("yxqz"))
                    model.setYxqz(builder.toString().replace(" 00:00:00", ""));
                else if(localName.equalsIgnoreCase("xlDm"))
                    model.setXlDm(builder.toString());
                else if(localName.equalsIgnoreCase("zyDm"))
                    model.setZyDm(builder.toString());
                else if(localName.equalsIgnoreCase("dljgbz"))
                    model.setDljgbz(builder.toString());
                else if(localName.equalsIgnoreCase("zjznr"))
                    model.setZjznr(builder.toString());
                else if(localName.equalsIgnoreCase("ccznr"))
                    model.setCcznr(builder.toString());
                else if(localName.equalsIgnoreCase("zjzmz"))
                    model.setZjzmz(builder.toString());
                else if(localName.equalsIgnoreCase("zjfmz"))
                    model.setZjfmz(builder.toString());
                else if(localName.equalsIgnoreCase("bz"))
                    model.setBz(builder.toString());
                else if(localName.equalsIgnoreCase("swjgDm"))
                    model.setSwjgDm(builder.toString());
                else if(localName.equalsIgnoreCase("zjznr"))
                    model.setZjznr(builder.toString());
                else if(localName.equalsIgnoreCase("returncode"))
                    model.setReturncode(builder.toString());
                else if(localName.equalsIgnoreCase("returnmessage"))
                    model.setReturnmessage(builder.toString());
                else if(localName.equalsIgnoreCase("rtnCode"))
                    model.setRtnCode(builder.toString());
                else if(localName.equalsIgnoreCase("rtnMessage"))
                    model.setRtnMessage(builder.toString());
                else if(localName.equalsIgnoreCase("djxh"))
                    qyqcxx.setDjxh(builder.toString());
                else if(localName.equalsIgnoreCase("nsrsbh"))
                    qyqcxx.setNsrsbh(builder.toString());
                else if(localName.equalsIgnoreCase("nsrmc"))
                    qyqcxx.setNsrmc(builder.toString());
                else if(localName.equalsIgnoreCase("gdslxDm"))
                    qyqcxx.setGdslxDm(builder.toString());
                else if(localName.equalsIgnoreCase("ssdabh"))
                    qyqcxx.setSsdabh(builder.toString());
                else if(localName.equalsIgnoreCase("kzztdjlxDm"))
                    qyqcxx.setKzztdjlxDm(builder.toString());
                else if(localName.equalsIgnoreCase("djzclxDm"))
                    qyqcxx.setDjzclxDm(builder.toString());
                else if(localName.equalsIgnoreCase("fddbrxm"))
                    qyqcxx.setFddbrxm(builder.toString());
                else if(localName.equalsIgnoreCase("fddbrsfzjlxDm"))
                    qyqcxx.setFddbrsfzjlxDm(builder.toString());
                else if(localName.equalsIgnoreCase("fddbrsfzjhm"))
                    qyqcxx.setFddbrsfzjhm(builder.toString());
                else if(localName.equalsIgnoreCase("nsrztDm"))
                    qyqcxx.setNsrztDm(builder.toString());
                else if(localName.equalsIgnoreCase("hyDm"))
                    qyqcxx.setHyDm(builder.toString());
                else if(localName.equalsIgnoreCase("zfjglxDm"))
                    qyqcxx.setZfjglxDm(builder.toString());
                else if(localName.equalsIgnoreCase("zgswjDm"))
                    qyqcxx.setZgswjDm(builder.toString());
                else if(localName.equalsIgnoreCase("zgswskfjDm"))
                    qyqcxx.setZgswskfjDm(builder.toString());
                // Empties the buffer after every end tag except qyqcxxVO, so text that follows a
                // closed field, such as indentation before the parent's end tag, is kept apart
                // from that field.
                builder.setLength(0);
            }
        }
    }

    /**
     * Only delegates; a model from an earlier parse stays in place until the next ZKXX tag
     * replaces it.
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // The fresh buffer discards any text collected before this tag, for example whitespace
        // between sibling elements.
        builder = new StringBuilder();

        // ZKXX must open before qyqcxxGrid, because qyqcxxGrid attaches its list to the model.
        if(localName.equalsIgnoreCase("ZKXX")){
            model = new CxjwhqyModel();
        } else if(localName.equalsIgnoreCase("qyqcxxGrid")){
            qyqcxxs = new ArrayList<QyqcxxModel>();
            model.setList(qyqcxxs);
        } else if(localName.equalsIgnoreCase("qyqcxxVO")){
            qyqcxx = new QyqcxxModel();
        }
    }

    /**
     * Returns null if the document had no ZKXX element.
     */
    public CxjwhqyModel getModel(){
        return this.model;
    }

}

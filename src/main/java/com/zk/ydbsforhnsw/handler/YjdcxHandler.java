/*
 * Builds a YjdcxModel from a SAX parse in which detail records repeat. A wap start tag creates the
 * model, a returnstate start tag gives it a new ReturnStateModel, and each yjcxmx start tag
 * appends an empty YjdcxmxModel to its list. At each end tag, endElement trims the buffered text
 * and stores it either in the return state or in the most recently appended detail, choosing the
 * setter case-insensitively by local name, and then clears the buffer. getReturn yields the model,
 * or null when no wap element was seen.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.YjdcxModel;
import com.zk.ydbsforhnsw.model.YjdcxmxModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YjdcxHandler extends DefaultHandler {

    private StringBuilder builder;
    private YjdcxModel yjdcxModel = null;  //返回模型
    /**
     * Set to an empty string when an nsrsbh start tag is seen; otherwise it is used only in the
     * guard at the top of endElement.
     */
    private String nsrsbh = null;  //纳税人识别号
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        // Returns early only while both are still null, that is, before any wap or nsrsbh start
        // tag.
        if (yjdcxModel == null && nsrsbh == null) return;

        if (localName.equalsIgnoreCase("returncode")) {
            yjdcxModel.getReturnStateModel().setReturnCode(builder.toString().trim());
        }else if (localName.equalsIgnoreCase("returnMessage")) {
        	yjdcxModel.getReturnStateModel().setReturnMessage(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("cddxh")) {  //处理点序号
            // Detail fields always go to the last list entry, the one opened by the latest yjcxmx
            // start tag. Such a tag must come first, or get(size()-1) throws
            // IndexOutOfBoundsException on an empty list.
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setCddxh(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("fpdm")) {  //发票代码
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setFpdm(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("qsfph")) {    //起始发票号
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setQsfph(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("mwfph")) {  //末尾发票号
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setMwfph(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("lrrq")) {  //录入日期
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setLrrq(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("nsrsbh")) {  //纳税人识别号
            // nsrsbh is the only detail tag guarded by a size check, so if it closes while the
            // list is still empty its value is dropped instead of indexing position -1.
            if(yjdcxModel.getYjdcxmxList().size() > 0){
            	yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setNsrsbh(builder.toString().trim());
            }

        } else if (localName.equalsIgnoreCase("nsrmc")) {  //纳税人名称
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setNsrmc(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("cddlx")) {  //处理点类型
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setCddlx(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("kprqq")) {  //开票日期起
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setKprqq(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("kprqz")) {  //开票日期止
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setKprqz(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("lpr")) {  //领票人
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setLpr(builder.toString().trim());

        } else if (localName.equalsIgnoreCase("cddzt")) {  //处理点状态
        	yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size()-1).setCddzt(builder.toString().trim());
        }
        
        
        // Because every child end tag empties the buffer first, a parent's value holds only the
        // text that follows its last child.
        builder.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        if (localName.equalsIgnoreCase("wap")) {
            yjdcxModel = new YjdcxModel();
        } else if (localName.equalsIgnoreCase("returnstate")) {
        	yjdcxModel.setReturnStateModel(new ReturnStateModel());
        }else if (localName.equalsIgnoreCase("nsrsbh")) {
            nsrsbh = "";
        } else if (localName.equalsIgnoreCase("yjcxmx")) {
        	yjdcxModel.getYjdcxmxList().add(new YjdcxmxModel());
        }
    }
    
    public YjdcxModel getReturn() {
        return yjdcxModel;
    }
}

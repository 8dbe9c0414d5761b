/*
 * Builds a YjdcxModel from a SAX parse whose root model appears only when a "wap" element opens,
 * so getReturn yields null if the document has none. Each "yjcxmx" start appends a new
 * YjdcxmxModel to the model's list. Closing detail tags write into the last entry of that list, so
 * each value goes to the most recently opened record. "returnstate" attaches a ReturnStateModel
 * that receives the code and message.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.YjdcxModel;
import com.zk.ydbsforhn.model.YjdcxmxModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YjdcxHandler extends DefaultHandler {
    private YjdcxModel yjdcxModel = null;
    /**
     * Used only as a flag: it becomes "" when an "nsrsbh" element opens, which lets endElement
     * continue even before a model exists.
     */
    private String nsrsbh = null;
    private StringBuilder builder;

    public YjdcxModel getReturn(){
        return this.yjdcxModel;
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);

        // Returns only while both fields are null; this path also skips the buffer reset at the
        // end, so text read before then stays in the buffer.
        if (yjdcxModel == null && nsrsbh == null) {
            return;
        }
       if (localName.equalsIgnoreCase("returncode")) {
           // Needs an earlier "returnstate" element, because that is what attaches the
           // ReturnStateModel being written here.
           yjdcxModel.getReturnStateModel().setReturnCode(builder.toString().trim());
       } else if (localName.equalsIgnoreCase("returnMessage")) {
           yjdcxModel.getReturnStateModel().setReturnMessage(builder.toString().trim());
       } else if (localName.equalsIgnoreCase("cddxh")) {
           // The index size() - 1 targets the last record added; with an empty list, get(-1)
           // throws IndexOutOfBoundsException.
           yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setCddxh(builder.toString().trim());
       }  else if (localName.equalsIgnoreCase("fpdm")) {
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setFpdm(builder.toString().trim());
       } else if (localName.equalsIgnoreCase("qsfph")) {
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setQsfph(builder.toString().trim());
       } else if (localName.equalsIgnoreCase("mwfph")) {
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setMwfph(builder.toString().trim());
       } else if (localName.equalsIgnoreCase("lrrq")) {
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setLrrq(builder.toString().trim());
       } else if (localName.equalsIgnoreCase("nsrsbh")) {
           // Only "nsrsbh" checks the list size, so an "nsrsbh" that closes before any "yjcxmx"
           // has opened is ignored instead of indexing an empty list.
           if (yjdcxModel.getYjdcxmxList().size() > 0) {
               yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setNsrsbh(builder.toString().trim());
           }
       } else if (localName.equalsIgnoreCase("nsrmc")) {
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setNsrmc(builder.toString().trim());
       }  else if (localName.equalsIgnoreCase("cddlx")) {
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setCddlx(builder.toString().trim());
       }  else if (localName.equalsIgnoreCase("kprqq")) {
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setKprqq(builder.toString().trim());
       }  else if (localName.equalsIgnoreCase("kprqz")) {
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setKprqz(builder.toString().trim());
       }  else if (localName.equalsIgnoreCase("lpr")) {
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setLpr(builder.toString().trim());
       }  else if (localName.equalsIgnoreCase("cddzt")) {
            yjdcxModel.getYjdcxmxList().get(yjdcxModel.getYjdcxmxList().size() - 1).setCddzt(builder.toString().trim());
       }

       // The reset follows every handled end tag so the next element's text starts empty.
       builder.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("wap")) {
            // A second "wap" element would replace the model and drop what was collected before
            // it.
            yjdcxModel = new YjdcxModel();

        } else if (localName.equalsIgnoreCase("returnstate")) {
            yjdcxModel.setReturnStateModel(new ReturnStateModel());
        } else if (localName.equalsIgnoreCase("nsrsbh")) {
            nsrsbh = "";
        } else if (localName.equalsIgnoreCase("yjcxmx")) {
            // Records are appended when they open, which is why endElement can address the current
            // record as the last one in the list.
            yjdcxModel.getYjdcxmxList().add(new YjdcxmxModel());
        }
    }
}

/*
 * Reads a YnseModel from a SAX parse. The model is created when "returnState" opens, and until
 * then closing tags are ignored. Unlike the sibling handlers, this one clears the text buffer at
 * each start tag rather than each end tag. The three amount fields are passed through Util.bllwxs
 * and stored as String.valueOf of the result.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.YnseModel;
import com.zk.ydbsforhn.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YnseHandler extends DefaultHandler {


    public YnseModel getModel() {
        return model;
    }

    public YnseModel model;
    public StringBuilder builder;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (model != null) {
            // The buffer holds all text since the latest opening tag. For example, with
            // <returnState><returnCode>0</returnCode></returnState> the closing returnState tag
            // also sees "0", which is harmless because that name is not matched.
            String temp = builder.toString().trim();
            if (localName.equalsIgnoreCase("returnCode")) {
                model.setReturnCode(temp);
            } else if (localName.equalsIgnoreCase("returnMessage")) {
                model.setReturnMessage(temp);
            } else if (localName.equalsIgnoreCase("bcynse")) {
                 // The value of "bcynse" is stored as the model's content.
                 model.setContent(String.valueOf(Util.bllwxs(temp)));
            } else if (localName.equalsIgnoreCase("bqljxssr")) {
                //累计销售收入
                model.setBqljxssr(String.valueOf(Util.bllwxs(temp)));
            } else if (localName.equalsIgnoreCase("bqljyijnse")) {
                //累计预计应纳税额
                model.setBqljyijnse(String.valueOf(Util.bllwxs(temp)));
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Clearing here gives each element only the text that follows its own opening tag.
        builder.setLength(0);
        if (localName.equalsIgnoreCase("returnState")) {
            // A later "returnState" element replaces the model along with every value set so far.
            model = new YnseModel();
        }
    }

}

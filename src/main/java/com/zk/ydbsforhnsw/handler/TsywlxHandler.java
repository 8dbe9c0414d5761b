/*
 * Parses a key-business-reminder reply with SAX into a TsywtxModel whose list holds one list of
 * title/text pairs per jckyw element. endElement has no fixed field mapping. It turns each closing
 * tag, other than jckyw, returnCode and returnMessage, into a KeyValueModle titled with the tag's
 * local name and adds it to the current group. The jck tag attaches the group list to the result,
 * and returnState gives the result a status object that the returnCode and returnMessage tags
 * fill.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.KeyValueModle;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.TsywtxModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 重点机构重点业务提醒业务类型处理
 */
public class TsywlxHandler extends DefaultHandler {

    private TsywtxModel tsywtx;
    // 返回信息
    private ReturnStateModel rsm;
    private StringBuilder builder;
    // 多条返回信息
    private List<List<KeyValueModle>> models;
    /**
     * Current group. It is null until the first jckyw opens, so pairs closing before then are
     * dropped.
     */
    private List<KeyValueModle> model;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (tsywtx != null) {
            String val = builder.toString().trim();
            builder.setLength(0);
            if (localName.equalsIgnoreCase("jckyw")) {
                models.add(model);
                // A fresh list starts after each group closes. Later tags, such as the closing jck
                // or returnState, collect there, but that list is never added to models and is
                // replaced when the next jckyw opens.
                model = new ArrayList<>();
            } else if (localName.equalsIgnoreCase("returnCode") || localName.equalsIgnoreCase("returnMessage")) {
                if (localName.equalsIgnoreCase("returnCode")) {
                    rsm.setReturnCode(val);
                } else if (localName.equalsIgnoreCase("returnMessage")) {
                    rsm.setReturnMessage(val);
                }
            } else {
                KeyValueModle kv = new KeyValueModle();
                // Example: a closing tag named field with text "abc" inside a group adds a pair
                // with title "field" and text "abc".
                kv.setTitle(localName);
                kv.setText(val);
                if (model != null) {
                    model.add(kv);
                }
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        tsywtx = new TsywtxModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("jck")) {
            models = new ArrayList<>();
            tsywtx.setList(models);
        } else if (localName.equalsIgnoreCase("jckyw")) {
            model = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("returnState")) {
            rsm = new ReturnStateModel();
            tsywtx.setReturnStateModel(rsm);
        }
    }

    public TsywtxModel getModel() {
        return tsywtx;
    }

}

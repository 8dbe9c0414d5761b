/*
 * Parses a course-list response into an XcpxlbModel using SAX. startDocument makes the root model
 * and buffer, "dahan" opens the list, each "article" opens a new XcpxModel, and "code" creates the
 * ReturnStateModel. endElement writes the trimmed text into the current course or return state and
 * appends the course when "article" closes. Every stored value has literal CDATA markers removed
 * first.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.XcpxModel;
import com.zk.ydbsforhn.model.XcpxlbModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XcpxlbHandler extends DefaultHandler {
    private XcpxlbModel xcpxlb;
    private XcpxModel xcpx;
    private ReturnStateModel rsm;

    private List<XcpxModel> xcpxs;

    private StringBuilder builder;

    public XcpxlbModel getModel(){
        return this.xcpxlb;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // xcpxlb is set in startDocument, so this check holds for the whole parse.
        if (xcpxlb != null) {
            String temp = builder.toString().trim();
            builder.setLength(0);
            // Closing "article" appends the current course; the list must already exist from an
            // enclosing "dahan" element.
            if (localName.equalsIgnoreCase("article")) {
                xcpxs.add(xcpx);
            } else if (localName.equalsIgnoreCase("courseId")) {
                // Removes literal marker sequences, e.g. "<![CDATA[101]]>" becomes "101"; text
                // without the markers is stored unchanged.
                xcpx.setCourseId(temp.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("courseName")) {
                xcpx.setCourseName(temp.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("groupName")) {
                xcpx.setGroupName(temp.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("courseStartTime")) {
                xcpx.setCourseStartTime(temp.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("courseEndTime")) {
                xcpx.setCourseEndTime(temp.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("signUpStartTime")) {
                xcpx.setSignUpStartTime(temp.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("signUpEndTime")) {
                xcpx.setSignUpEndTime(temp.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("maxNumber")) {
                xcpx.setMaxNumber(temp.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("nowNumber")) {
                xcpx.setNowNumber(temp.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("code")) {
                // Writes into the ReturnStateModel created when this same "code" element opened.
                rsm.setReturnCode(temp.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("message")) {
                // "message" uses the return state from the latest "code" element, so it depends on
                // one having opened earlier in the document.
                rsm.setReturnMessage(temp.replace("<![CDATA[", "").replace("]]>", ""));
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder(16);
        xcpxlb = new XcpxlbModel();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("dahan")) {
            xcpxs = new ArrayList<>();
            xcpxlb.setList((ArrayList<XcpxModel>) xcpxs);
        } else if (localName.equalsIgnoreCase("article")) {
            xcpx = new XcpxModel();
        } else if (localName.equalsIgnoreCase("code")) {
            // The return state is created on "code" rather than on a wrapper element; each new
            // "code" replaces the previous one in the root model.
            rsm = new ReturnStateModel();
            xcpxlb.setReturnStateModel(rsm);
        }
    }
}

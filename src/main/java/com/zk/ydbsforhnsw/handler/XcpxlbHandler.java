/*
 * Parses a training-course list reply with SAX into an XcpxlbModel that getModel returns. A dahan
 * element attaches a fresh course list to the result, each article element starts a course, and a
 * code element attaches a status object. endElement trims and clears the buffered text at every
 * end tag, strips any literal CDATA marker text, and writes the value to the matching course or
 * status field. A course joins the list when its article element closes. Status values come from
 * code and message tags rather than returnCode and returnMessage.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.XcpxModel;
import com.zk.ydbsforhnsw.model.XcpxlbModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description 学才培训列表
 */
public class XcpxlbHandler extends DefaultHandler {

    /**
     * Collects character data between end tags. It is created fresh in startDocument.
     */
    private StringBuilder builder;
    private XcpxlbModel xcpxlb;
    private ReturnStateModel rsm;
    /**
     * Same list the result holds, so appended courses show in the returned model.
     */
    private List<XcpxModel> xcpxs;
    /**
     * Course being filled, replaced at each article start.
     */
    private XcpxModel xcpx;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (xcpxlb != null) {
            // Trimmed text since the last end tag: "\n   " plus "Tax basics" inside courseName
            // yields "Tax basics".
            String val = builder.toString().trim();
            builder.setLength(0);
            // Closing an article appends the current course. Detail tags closing after it, but
            // before the next article opens, still change that already-listed course.
            if (localName.equalsIgnoreCase("article")) {
                xcpxs.add(xcpx);
            } else if (localName.equalsIgnoreCase("courseId")) {
                // SAX reports real CDATA sections as plain text without their markers. These
                // replaces therefore act only on marker text that arrives as character data: an
                // escaped "&lt;![CDATA[12]]&gt;" is decoded to "<![CDATA[12]]>" and reduced to
                // "12".
                xcpx.setCourseId(val.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("courseName")) {
                xcpx.setCourseName(val.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("groupName")) {
                xcpx.setGroupName(val.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("courseStartTime")) {
                xcpx.setCourseStartTime(val.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("courseEndTime")) {
                xcpx.setCourseEndTime(val.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("signUpStartTime")) {
                xcpx.setSignUpStartTime(val.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("signUpEndTime")) {
                xcpx.setSignUpEndTime(val.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("maxNumber")) {
                xcpx.setMaxNumber(val.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("nowNumber")) {
                xcpx.setNowNumber(val.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("code")) {
                rsm.setReturnCode(val.replace("<![CDATA[", "").replace("]]>", ""));
            } else if (localName.equalsIgnoreCase("message")) {
                rsm.setReturnMessage(val.replace("<![CDATA[", "").replace("]]>", ""));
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
            xcpxlb.setList(xcpxs);
        } else if (localName.equalsIgnoreCase("article")) {
            xcpx = new XcpxModel();
        } else if (localName.equalsIgnoreCase("code")) {
            // Each code start replaces the status object on the result. That code's own end tag
            // and any message tag closing afterwards write into this new instance.
            rsm = new ReturnStateModel();
            xcpxlb.setReturnStateModel(rsm);
        }
    }

    public XcpxlbModel getModel() {
        return xcpxlb;
    }
}

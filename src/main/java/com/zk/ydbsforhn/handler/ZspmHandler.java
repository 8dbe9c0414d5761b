/*
 * Builds a ZspmModel from a SAX parse. startDocument creates the model and the text buffer.
 * startElement opens an item list for pmxx, a new PmmxModel for each pmmxxx, or a ReturnStateModel
 * for returnState. endElement stores the trimmed buffered text into the current item or return
 * state. Element names are compared case-insensitively by local name, and getModel returns the
 * result once parsing ends.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.PmmxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.ZspmModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZspmHandler extends DefaultHandler {

	/**
	 * The current item and the list are reused across callbacks, so a pmmxxx start tag must create
	 * pmmx before any of its child fields end.
	 */
	private ZspmModel zspm;
	private ReturnStateModel rsm;
	private PmmxModel pmmx;
	private List<PmmxModel> pmmxs;
	private StringBuilder builder;

	public ZspmModel getModel() {
		return this.zspm;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);// 将读取的字符数组追加到builder中
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (this.zspm != null) {
			// Trimming the text and clearing the buffer at every end tag keeps whitespace between
			// tags out of the next value.
			String stringsss = builder.toString().trim();
			builder.setLength(0);// 设置builder的长度为0，这样系统就会清空builder的内容。
			if (localName.equalsIgnoreCase("pmmxxx")) {
				pmmxs.add(pmmx);
			} else if (localName.equalsIgnoreCase("pmdm")) {
				pmmx.setPmdm(stringsss);
			} else if (localName.equalsIgnoreCase("pmmc")) {
				pmmx.setPmmc(stringsss);
			} else if (localName.equalsIgnoreCase("sl")) {
				// Parsed as a double after trimming, e.g. " 3.5 " becomes 3.5.
				pmmx.setSl(Double.parseDouble(stringsss));
			} else if (localName.equalsIgnoreCase("zsl")) {
				pmmx.setZsl(Double.parseDouble(stringsss));
			} else if (localName.equalsIgnoreCase("returnCode")) {
				rsm.setReturnCode(stringsss);
			} else if (localName.equalsIgnoreCase("returnMessage")) {
				rsm.setReturnMessage(stringsss);
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder(16);
		this.zspm = new ZspmModel();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("pmxx")) {
			pmmxs = new ArrayList<PmmxModel>();
			// The list is attached to the model at once and filled in place as each pmmxxx closes.
			zspm.setPmmxList(pmmxs);
		} else if (localName.equalsIgnoreCase("pmmxxx")) {
			pmmx = new PmmxModel();
		} else if (localName.equalsIgnoreCase("returnState")) {
			rsm = new ReturnStateModel();
			zspm.setReturnStateModel(rsm);
		}
	}

}

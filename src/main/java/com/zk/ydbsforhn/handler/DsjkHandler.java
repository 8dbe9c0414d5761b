/*
 * Builds a DsjkModel from an XML response through SAX callbacks. startDocument creates the model
 * and the shared text buffer. startElement opens the record list on "wap", a new detail record on
 * "dksq" and a ReturnStateModel on "returnState". characters collects element text, and endElement
 * copies the trimmed text into the detail record, the return state or the top-level model, chosen
 * by local name and ignoring case. A closing "dksq" appends the finished record to the list, and
 * getModel hands back the model once parsing ends.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.DsjkModel;
import com.zk.ydbsforhn.model.DsjkxqModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DsjkHandler extends DefaultHandler {
	private DsjkxqModel dsjkxq;
	private List<DsjkxqModel> dsjks;
	private ReturnStateModel rsm;
	private DsjkModel dsjk;
	private StringBuilder builder;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Text for one element can arrive in several chunks, so it is gathered here until the
		// matching end tag reads it.
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (null != dsjk) {
			String str = builder.toString().trim();
			// The buffer is emptied at every end tag, containers included. Whitespace between tags
			// is carried into the next element's text, and trim() removes it.
			builder.setLength(0);
			if (localName.equalsIgnoreCase("dksq")) {
				// Adds the record created by the matching "dksq" start tag, after its child fields
				// have been set. Detail fields need an open "dksq", or dsjkxq is still null.
				dsjks.add(dsjkxq);
			} else if (localName.equalsIgnoreCase("hc")) {
				dsjkxq.setHc(str);
			} else if (localName.equalsIgnoreCase("sz_dm")) {
				dsjkxq.setSz_dm(str);
			} else if (localName.equalsIgnoreCase("sz_mc")) {
				dsjkxq.setSz_mc(str);
			} else if (localName.equalsIgnoreCase("sm_mc")) {
				dsjkxq.setSm_mc(str);
			} else if (localName.equalsIgnoreCase("sm_sl")) {
				dsjkxq.setSm_sl(str);
			} else if (localName.equalsIgnoreCase("sm_dm")) {
				dsjkxq.setSm_dm(str);
			} else if (localName.equalsIgnoreCase("jsje")) {
				dsjkxq.setJsje(str);
			} else if (localName.equalsIgnoreCase("se")) {
				dsjkxq.setSe(str);
			} else if (localName.equalsIgnoreCase("hjse")) {
				dsjkxq.setHjse(str);
			} else if (localName.equalsIgnoreCase("returnCode")) {
				// This needs an earlier "returnState" start tag to have created rsm.
				rsm.setReturnCode(str);
			} else if (localName.equalsIgnoreCase("returnMessage")) {
				rsm.setReturnMessage(str);
			} else if (localName.equalsIgnoreCase("czlx")) {
				dsjk.setCzlx(str);
			} else if (localName.equalsIgnoreCase("msg")) {
				dsjk.setMsg(str);
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		// 开始解析
		super.startDocument();
		builder = new StringBuilder(16);
		dsjk = new DsjkModel();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// 开始解析节点
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("wap")) {
			dsjks = new ArrayList<DsjkxqModel>();
			// The empty list is attached now, so records appended later at each "dksq" end show up
			// in the model. The cast holds because dsjks was just built as an ArrayList.
			dsjk.setList((ArrayList<DsjkxqModel>) dsjks);
		} else if (localName.equalsIgnoreCase("dksq")) {
			dsjkxq = new DsjkxqModel();
		} else if (localName.equalsIgnoreCase("returnState")) {
			rsm = new ReturnStateModel();
			dsjk.setReturnStateModel(rsm);
		}

	}

	public DsjkModel getModel() {
		return this.dsjk;
	}
}

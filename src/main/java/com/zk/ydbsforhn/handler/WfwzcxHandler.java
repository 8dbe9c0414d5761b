/*
 * Builds a WfwzcxMolde from a SAX parse. A content start attaches a new list, each swws start
 * opens a WfwzcxmxModel record, detail tags closing inside it set its fields from trimmed text,
 * and the swws close appends the finished record. A returnState start opens a ReturnStateModel for
 * returnCode and returnMessage. All callbacks share the buffer and the current-record field, so
 * detail tags must close after their swws start.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.WfwzcxMolde;
import com.zk.ydbsforhn.model.WfwzcxmxModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WfwzcxHandler extends DefaultHandler
{
	private StringBuilder builder;
	private WfwzcxMolde wfwzcx;
	private List<WfwzcxmxModel> wfwzcxmxs;
	private WfwzcxmxModel wfwzcxmx;
	private ReturnStateModel rsm;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		builder.append(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		if (wfwzcx == null)
		{
			return;
		}
		// Trimming strips whitespace buffered since the previous close, e.g. "\n   500" before
		// </je> gives "500".
		String str = builder.toString().trim();
		builder.setLength(0);
		if (localName.equalsIgnoreCase("swws"))
		{
			// The record is appended only at its close, after all its detail fields were set.
			wfwzcxmxs.add(wfwzcxmx);
		}
		else if (localName.equalsIgnoreCase("wspzxh"))
		{
			wfwzcxmx.setWspzxh(str);
		}
		else if (localName.equalsIgnoreCase("nsrsbh"))
		{
			// Only nsrsbh checks for a record, so an nsrsbh closing before the first swws start is
			// skipped rather than reaching a null record; after that it writes into the most
			// recent record.
			if (wfwzcxmx != null)
			{
				wfwzcxmx.setNsrsbh(str);
			}
		}
		else if (localName.equalsIgnoreCase("tfrq"))
		{
			wfwzcxmx.setTfrq(str);
		}
		else if (localName.equalsIgnoreCase("zywfwzsd_dm"))
		{
			wfwzcxmx.setZywfwzsd_dm(str);
		}
		else if (localName.equalsIgnoreCase("ywlx"))
		{
			wfwzcxmx.setYwlx(str);
		}
		else if (localName.equalsIgnoreCase("zywfwzss"))
		{
			wfwzcxmx.setZywfwzss(str);
		}
		else if (localName.equalsIgnoreCase("wfwzzt_dm"))
		{
			wfwzcxmx.setWfwzzt_dm(str);
		}
		else if (localName.equalsIgnoreCase("wfwzzt"))
		{
			wfwzcxmx.setWfwzzt(str);
		}
		else if (localName.equalsIgnoreCase("djjg_j_dm"))
		{
			wfwzcxmx.setDjjg_j_dm(str);
		}
		else if (localName.equalsIgnoreCase("tfjg"))
		{
			wfwzcxmx.setTfjg(str);
		}
		else if (localName.equalsIgnoreCase("je"))
		{
			wfwzcxmx.setJe(str);
		}
		else if (localName.equalsIgnoreCase("returnCode"))
		{
			rsm.setReturnCode(str);
		}
		else if (localName.equalsIgnoreCase("returnMessage"))
		{
			rsm.setReturnMessage(str);
		}

	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		builder = new StringBuilder(16);
		wfwzcx = new WfwzcxMolde();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("content"))
		{
			// The list is attached at once, so records appended at each swws close show up in
			// getModel's result.
			wfwzcxmxs = new ArrayList<>();
			wfwzcx.setList(wfwzcxmxs);
		}
		else if (localName.equalsIgnoreCase("swws"))
		{
			// A new record per swws start keeps each appended record separate from the next one's
			// fields.
			wfwzcxmx = new WfwzcxmxModel();
		}
		else if (localName.equalsIgnoreCase("returnState"))
		{
			rsm = new ReturnStateModel();
			wfwzcx.setReturnStateModel(rsm);
		}

	}

	public WfwzcxMolde getModel()
	{
		return wfwzcx;
	}

}

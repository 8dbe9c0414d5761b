/*
 * Builds an NsrjcModel from a SAX parse. startDocument creates the model. startElement opens the
 * jcxx list, a jcxxmx record or the return state, and endElement copies each element's trimmed
 * text into whichever of those is current. The callbacks share the text buffer and the
 * current-object fields, so each field lands on the jcxxmx record most recently started, and a
 * record joins the list only when its jcxxmx tag closes. Read the result with getModel after
 * parsing.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.JcxxmxModle;
import com.zk.ydbsforhn.model.NsrjcModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NsrjcHandler extends DefaultHandler
{
	/**
	 * Collects text since the last close tag; SAX may split one element's text over several
	 * characters calls, so chunks are appended rather than replaced.
	 */
	private StringBuilder builder;
	private NsrjcModel nsrjcModel;
	private List<JcxxmxModle> jcxxs;
	private JcxxmxModle jcxx;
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
		if (null == nsrjcModel)
		{
			return;
		}
		// Trimming drops whitespace buffered after the previous close tag, e.g. "\n  123" before
		// </fpdm> becomes "123".
		String str = builder.toString().trim();
		builder.setLength(0);
		if (localName.equalsIgnoreCase("jcxxmx"))
		{
			// The record is added at its close, after its child fields were set, so the list keeps
			// records in document order.
			jcxxs.add(jcxx);
		}
		else if (localName.equalsIgnoreCase("fpzldm"))
		{
			jcxx.setFpzldm(str);
		}
		else if (localName.equalsIgnoreCase("fpzlmc"))
		{
			jcxx.setFpzlmc(str);
		}
		else if (localName.equalsIgnoreCase("fpdm"))
		{
			jcxx.setFpdm(str);
		}
		else if (localName.equalsIgnoreCase("fphmq"))
		{
			jcxx.setFphmq(str);

		}
		else if (localName.equalsIgnoreCase("fphmz"))
		{
			jcxx.setFphmz(str);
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
		nsrjcModel = new NsrjcModel();

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("jcxx"))
		{
			jcxxs = new ArrayList<>();
			// The list is attached to the model now, so records added later appear in getModel's
			// result without further copying.
			nsrjcModel.setJcxxmxList(jcxxs);
		}
		else if (localName.equalsIgnoreCase("jcxxmx"))
		{
			jcxx = new JcxxmxModle();
		}
		else if (localName.equalsIgnoreCase("returnState"))
		{
			rsm = new ReturnStateModel();
			nsrjcModel.setReturnStateModel(rsm);
		}

	}

	public NsrjcModel getModel()
	{
		return nsrjcModel;
	}

}

/*
 * Parses a record-query response into an SljlcxModel. A wap start creates the model, and
 * returnstate gives it a new ReturnStateModel. Each lgcxmx start appends an empty SljlcxmxModel to
 * the model's list. Later detail tags such as lgdh or ddh write their trimmed text into the last
 * entry of that list, so records fill up in document order. The buffer is shared across callbacks
 * and cleared at every close. Read the result with getReturn after parsing.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.SljlcxModel;
import com.zk.ydbsforhn.model.SljlcxmxModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SljlcxHandler extends DefaultHandler
{
	private StringBuilder builder;
	private SljlcxModel sljlcxModel = null;
	private String nsrsbh = null;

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
		// Callbacks are skipped only while neither a wap nor an nsrsbh element has started.
		if (null == sljlcxModel && null == nsrsbh)
		{
			return;
		}
		if (localName.equalsIgnoreCase("returncode"))
		{
			// This writes into the ReturnStateModel that the returnstate start placed on the model
			// before its children close.
			sljlcxModel.getReturnStateModel().setReturnCode(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("returnMessage"))
		{
			sljlcxModel.getReturnStateModel().setReturnMessage(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("lgdh"))
		{
			// Each detail field goes to the entry added by the latest lgcxmx start; when the
			// second lgcxmx's lgdh closes, size()-1 is 1. A detail tag closing before any lgcxmx
			// start would call get(-1), which throws IndexOutOfBoundsException.
			sljlcxModel.getSljlcxmxList().get(sljlcxModel.getSljlcxmxList().size() - 1).setLgdh(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("sqrq"))
		{
			sljlcxModel.getSljlcxmxList().get(sljlcxModel.getSljlcxmxList().size() - 1).setSqrq(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("slswjg"))
		{
			sljlcxModel.getSljlcxmxList().get(sljlcxModel.getSljlcxmxList().size() - 1).setSlswjg(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("mqzt"))
		{
			sljlcxModel.getSljlcxmxList().get(sljlcxModel.getSljlcxmxList().size() - 1).setMqzt(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("ztdm"))
		{
			sljlcxModel.getSljlcxmxList().get(sljlcxModel.getSljlcxmxList().size() - 1).setZtdm(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("fpzlsqqk"))
		{
			sljlcxModel.getSljlcxmxList().get(sljlcxModel.getSljlcxmxList().size() - 1).setFpzlsqqk(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("ddh"))
		{
			sljlcxModel.getSljlcxmxList().get(sljlcxModel.getSljlcxmxList().size() - 1).setDdh(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("jg"))
		{
			sljlcxModel.getSljlcxmxList().get(sljlcxModel.getSljlcxmxList().size() - 1).setJg(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("isfk"))
		{
			sljlcxModel.getSljlcxmxList().get(sljlcxModel.getSljlcxmxList().size() - 1).setIsfk(builder.toString().trim());
		}
		else if (localName.equalsIgnoreCase("uuidxh"))
		{
			sljlcxModel.getSljlcxmxList().get(sljlcxModel.getSljlcxmxList().size() - 1).setUuidxh(builder.toString().trim());
		}
		// The buffer is cleared after every close, matched or not, so the next value starts from
		// text after this tag.
		builder.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		builder = new StringBuilder(16);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("wap"))
		{
			sljlcxModel = new SljlcxModel();
		}
		else if (localName.equalsIgnoreCase("returnstate"))
		{
			sljlcxModel.setReturnStateModel(new ReturnStateModel());
		}
		else if (localName.equalsIgnoreCase("nsrsbh"))
		{
			// This only marks that an nsrsbh element was seen; its text is never stored.
			nsrsbh = "";
		}
		else if (localName.equalsIgnoreCase("lgcxmx"))
		{
			sljlcxModel.getSljlcxmxList().add(new SljlcxmxModel());
		}
	}

	/**
	 * Returns null if no wap element started.
	 */
	public SljlcxModel getReturn()
	{
		return sljlcxModel;
	}


}

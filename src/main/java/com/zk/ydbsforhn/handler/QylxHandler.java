/*
 * Fills a QylxModel from flat XML. Text of nsrlx, xssr and hdse goes straight onto the model,
 * while returnCode and returnMessage go onto a ReturnStateModel created when returnState starts.
 * There are no lists or nested records, so the only order needed is that returnState opens before
 * its code and message close.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.QylxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QylxHandler extends DefaultHandler
{
	private StringBuilder builder;
	private QylxModel qylx;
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
		// The model is created in startDocument, so this guard only skips callbacks that arrive
		// without a document start.
		if (null == qylx)
		{
			return;
		}
		String str = builder.toString().trim();
		// Clearing at every close keeps one element's text from leaking into the next value.
		builder.setLength(0);
		if (localName.equalsIgnoreCase("nsrlx"))
		{
			qylx.setNsrlx(str);
		}
		else if (localName.equalsIgnoreCase("xssr"))
		{
			qylx.setXssr(str);
		}
		else if (localName.equalsIgnoreCase("hdse"))
		{
			qylx.setHdse(str);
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
		qylx = new QylxModel();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("returnState"))
		{
			rsm = new ReturnStateModel();
			qylx.setReturnStateModel(rsm);	
		}

	}

	public QylxModel getModel()
	{
		return qylx;
	}

}

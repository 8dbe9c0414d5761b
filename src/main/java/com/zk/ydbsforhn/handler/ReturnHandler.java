/*
 * Reads a generic response into a ReturnStateModel. A wap start creates the model, and the closes
 * of known tags such as returnCode, content, lgdh or body store that element's text on it. Unlike
 * the other handlers, this one recreates the buffer at every element start rather than at document
 * start, and it stores values untrimmed.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReturnHandler extends DefaultHandler
{
	private StringBuilder builder;
	/**
	 * Stays null until a wap element starts; startDocument does not reset it, so a reused handler
	 * keeps its earlier result until the next wap.
	 */
	private ReturnStateModel returnState = null;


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
		// Tags closing before any wap start are ignored; their text is dropped when the next
		// element starts and recreates the buffer.
		if (null == returnState)
		{
			return;
		}

		if (localName.equalsIgnoreCase("returnCode"))
		{
			returnState.setReturnCode(builder.toString());
		}
		else if (localName.equalsIgnoreCase("returnMessage"))
		{
			returnState.setReturnMessage(builder.toString());
		}
		else if (localName.equalsIgnoreCase("kppzxh"))
		{
			returnState.setKppzxh(builder.toString());
		}
		else if (localName.equalsIgnoreCase("sfxyrgshbz"))
		{
			returnState.setSfxyrgshbz(builder.toString());
		}
		else if (localName.equalsIgnoreCase("sfxysczmcl"))
		{
			returnState.setSfxysczmcl(builder.toString());
		}
		else if (localName.equalsIgnoreCase("drbz"))
		{
			returnState.setDrbz(builder.toString());
		}
		else if (localName.equalsIgnoreCase("content"))
		{
			returnState.setContent(builder.toString());
		}
		else if (localName.equalsIgnoreCase("drbz"))
		{
			returnState.setDrbz(builder.toString());
		}
		else if (localName.equalsIgnoreCase("lgdh"))
		{
			returnState.setLgdh(builder.toString());
		}
		else if (localName.equalsIgnoreCase("body"))
		{
			returnState.setBody(builder.toString());
		}
		// For a leaf such as <lgdh>abc</lgdh> the buffer held exactly "abc", because it was
		// recreated at that element's start.
		builder.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// A fresh buffer at each start means text before a child tag is discarded when the child
		// opens.
		builder = new StringBuilder();

		if (localName.equalsIgnoreCase("wap"))
		{
			returnState = new ReturnStateModel();
		}

	}

	public ReturnStateModel getModel()
	{
		return returnState;
	}


}

/*
 * Builds a QybdModel of QyxxModel records from a SAX parse. A content start attaches a new list,
 * each YHXXLIST start opens a record, detail tags closing inside it set its fields from trimmed
 * text, and the YHXXLIST close appends the finished record. A returnState start creates the
 * ReturnStateModel that returnCode and returnMessage fill. All callbacks share the buffer and the
 * current-record field, so detail tags must close after their YHXXLIST start.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QybdHandler extends DefaultHandler
{
	/**
	 * Holds text since the previous close tag and is cleared at every close, so each value covers
	 * only its own element.
	 */
	private StringBuilder builder;
	private QybdModel qybd;
	private List<QyxxModel> qyxxs;
	private QyxxModel qyxx;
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
		if (qybd == null)
		{
			return;
		}
		String str = builder.toString().trim();
		builder.setLength(0);
		// Appending at the close means the list only ever receives records whose fields have been
		// filled.
		if (localName.equalsIgnoreCase("YHXXLIST"))
		{
			qyxxs.add(qyxx);
		}
		else if (localName.equalsIgnoreCase("uuidxh"))
		{
			qyxx.setUuid(str);
		}
		else if (localName.equalsIgnoreCase("nsrdzdah"))
		{
			qyxx.setNsrdzdah(str);
		}
		else if (localName.equalsIgnoreCase("nsrsbh"))
		{
			// Only this field checks for a record, so an nsrsbh closing before the first YHXXLIST
			// start is skipped rather than reaching a null record.
			if (qyxx != null)
			{
				qyxx.setNsrsbh(str);
			}
		}
		else if (localName.equalsIgnoreCase("rysf"))
		{
			qyxx.setRysf(str);
		}
		else if (localName.equalsIgnoreCase("user_name"))
		{
			qyxx.setName(str);
		}
		else if (localName.equalsIgnoreCase("xingm"))
		{
			qyxx.setXm(str);
		}
		else if (localName.equalsIgnoreCase("sjhm"))
		{
			qyxx.setSjhm(str);
		}
		else if (localName.equalsIgnoreCase("sfzhm"))
		{
			qyxx.setSfzhm(str);
		}
		else if (localName.equalsIgnoreCase("lrrq"))
		{
			qyxx.setLrrq(str);
		}
		else if (localName.equalsIgnoreCase("yxbz"))
		{
			qyxx.setYxbz(str);
		}
		else if (localName.equalsIgnoreCase("nsrmc"))
		{
			qyxx.setNsrmc(str);
		}
		else if (localName.equalsIgnoreCase("swjg_dm"))
		{
			qyxx.setSwjgdm(str);
		}
		else if (localName.equalsIgnoreCase("nsrsbh_new"))
		{
			qyxx.setNewnsrsbh(str);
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
		qybd = new QybdModel();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// Each content start replaces the list, so the model holds records only from the last
		// content element.
		if (localName.equalsIgnoreCase("content"))
		{
			qyxxs = new ArrayList<>();
			qybd.setList(qyxxs);
		}
		else if (localName.equalsIgnoreCase("YHXXLIST"))
		{
			qyxx = new QyxxModel();
		}
		else if (localName.equalsIgnoreCase("returnState"))
		{
			// The return state is created on the model at once, so the returnCode and
			// returnMessage closes below write straight into it.
			rsm = new ReturnStateModel();
			qybd.setReturnStateModel(rsm);
		}

	}

	public QybdModel getModel()
	{
		return qybd;
	}

}

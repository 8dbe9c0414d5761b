/*
 * Fills one XydjpdModel from a SAX parse. startDocument creates the model and a text buffer,
 * characters collects element text, and endElement passes the trimmed text to a setter chosen by
 * the closing tag's local name, compared case-insensitively. A returnState start tag attaches a
 * fresh ReturnStateModel, which then takes returnCode and returnMessage. Callers read the result
 * with getModel after parsing.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.XydjpdModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XydjpdHandler extends DefaultHandler {

	private ReturnStateModel rsm;
	private XydjpdModel xydj;
	/**
	 * Shared text buffer that is emptied at every end tag, so it holds only the text read since
	 * the previous end tag; for example, <nsrmc> A </nsrmc> yields "A".
	 */
	private StringBuilder builder;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if(xydj != null){
			String val = builder.toString().trim();
			builder.setLength(0);
			
			if(localName.equalsIgnoreCase("djxh")){
				xydj.setDjxh(val);
			} else if(localName.equalsIgnoreCase("nsrsbh")){
				xydj.setNsrsbh(val);
			} else if(localName.equalsIgnoreCase("nsrmc")){
				xydj.setNsrmc(val);
			} else if(localName.equalsIgnoreCase("pjnd")){
				xydj.setPjnd(val);
			} else if(localName.equalsIgnoreCase("pjjg")){
				xydj.setPjjg(val);
			} else if(localName.equalsIgnoreCase("pjfs")){
				xydj.setPjfs(val);
			} else if(localName.equalsIgnoreCase("pjjb")){
				xydj.setPjjb(val);
			} else if(localName.equalsIgnoreCase("returnCode")){
				// rsm exists only after a returnState start tag, so returnCode and returnMessage
				// are expected inside that element.
				rsm.setReturnCode(val);
			} else if(localName.equalsIgnoreCase("returnMessage")){
				rsm.setReturnMessage(val);
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder(16);
		xydj = new XydjpdModel();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		if(localName.equalsIgnoreCase("returnState")){
			rsm = new ReturnStateModel();
			xydj.setReturnStateModel(rsm);
		}
	}

	public XydjpdModel getModel(){
		return xydj;
	}
}

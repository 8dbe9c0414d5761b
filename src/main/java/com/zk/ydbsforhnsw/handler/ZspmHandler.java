/*
 * Builds a ZspmModel from a SAX parse. startDocument creates it, and a pmxx start tag attaches a
 * new PmmxModel list. Each pmmxxx start tag opens a PmmxModel whose fields are filled by the tags
 * inside it, and the pmmxxx end tag appends it to that list. returnState supplies the
 * ReturnStateModel that takes returnCode and returnMessage. All values are trimmed text, keyed
 * case-insensitively by local name.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.PmmxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.ZspmModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZspmHandler extends DefaultHandler {
	
	private ReturnStateModel rsm;
	private ZspmModel zspm;
	private List<PmmxModel> pmmxs;
	private PmmxModel pmmx;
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
		if(zspm != null){
			String val = builder.toString().trim();
			builder.setLength(0);
			
			if(localName.equalsIgnoreCase("pmmxxx")){
				// The entry is appended only when its element closes, so it already carries every
				// field set by its child tags.
				pmmxs.add(pmmx);
			}else if(localName.equalsIgnoreCase("pmdm")){
				pmmx.setPmdm(val);
			} else if(localName.equalsIgnoreCase("pmmc")){
				pmmx.setPmmc(val);
			} else if(localName.equalsIgnoreCase("sl")){
				// sl and zsl are parsed as doubles: text such as "0.13" becomes 0.13, while empty
				// or non-numeric text throws NumberFormatException out of the parse.
				pmmx.setSl(Double.parseDouble(val));
			} else if(localName.equalsIgnoreCase("zsl")){
				pmmx.setZsl(Double.parseDouble(val));
			} else if(localName.equalsIgnoreCase("returnCode")){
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
		zspm = new ZspmModel();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		if(localName.equalsIgnoreCase("pmxx")){
			pmmxs = new ArrayList<PmmxModel>();
			zspm.setPmmxList(pmmxs);
		}else if(localName.equalsIgnoreCase("pmmxxx")){
			pmmx = new PmmxModel();
		} else if(localName.equalsIgnoreCase("returnState")){
			rsm = new ReturnStateModel();
			zspm.setReturnStateModel(rsm);
		}
	}

	public ZspmModel getModel(){
		return zspm;
	}
}

/*
 * Parses a response into a ZmPdfListModel that holds a list of ZmPdfModel records, each with its
 * own list of JkModel entries. Start tags open containers: wap creates the record list, fpxx a new
 * record, skmxxx a new jk entry, and returnState the return state. End tags close them in matching
 * order: skmxxx adds the current jk to the current record, fpxx adds the record to the list, and
 * other tags store their trimmed text through setters picked case-insensitively by local name.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.JkModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.ZmPdfListModel;
import com.zk.ydbsforhnsw.model.ZmPdfModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZmPdfHandler extends DefaultHandler {
	
	private ReturnStateModel rsm;
	private ZmPdfModel zmpdf;
	private ZmPdfListModel listModel;
	private ArrayList<ZmPdfModel> zmpdfs;
	private JkModel jk;
	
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
		// listModel is set in startDocument, so this check passes for every end tag of a parse.
		if(listModel != null){
			String val = builder.toString().trim();
			builder.setLength(0);
			
			if(localName.equalsIgnoreCase("fpxx")){
				zmpdfs.add(zmpdf);
			} else{
				// This check sits outside the else-if chain below; for skmxxx none of those names
				// match, so only the add takes effect.
				if(localName.equalsIgnoreCase("skmxxx")){
					zmpdf.getJks().add(jk);
				}
				
				// hj, ckmde and pdfstr are written to the record opened by the latest fpxx start
				// tag.
				if(localName.equalsIgnoreCase("hj")){
					zmpdf.setHj(val);
				} else if(localName.equalsIgnoreCase("ckmde")){
					zmpdf.setCkmde(val);
				} else if(localName.equalsIgnoreCase("pdfstr")){
					zmpdf.setPdfStr(val);
				} else if(localName.equalsIgnoreCase("returnCode")){
					rsm.setReturnCode(val);
				} else if(localName.equalsIgnoreCase("returnMessage")){
					rsm.setReturnMessage(val);
				} else if(localName.equalsIgnoreCase("skmc")){
					jk.setJkmc(val);
				} else if(localName.equalsIgnoreCase("skje")){
					jk.setJkje(val);
				}
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder(16);
		listModel = new ZmPdfListModel();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		if(localName.equalsIgnoreCase("wap")){
			zmpdfs = new ArrayList<ZmPdfModel>();
			listModel.setZmpdfList(zmpdfs);
		} else if(localName.equalsIgnoreCase("fpxx")){
			zmpdf = new ZmPdfModel();
		} else if(localName.equalsIgnoreCase("returnState")){
			rsm = new ReturnStateModel();
			listModel.setReturnStateModel(rsm);
		} else if(localName.equalsIgnoreCase("skmxxx")){
			jk = new JkModel();
		}
	}

	public ZmPdfListModel getModel(){
		return listModel;
	}
}

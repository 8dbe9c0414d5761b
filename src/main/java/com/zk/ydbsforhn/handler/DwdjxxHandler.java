/*
 * Fills one flat DwdjxxModel from an XML response through SAX callbacks, with no repeating
 * records. startDocument creates the model and the text buffer, and characters appends element
 * text to that buffer. endElement copies the trimmed text into the model field or return-state
 * field picked by the element's local name, ignoring case. startElement reacts only to
 * "returnState", creating the ReturnStateModel that returnCode and returnMessage are written into.
 * getModel returns the filled model after parsing.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.DwdjxxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 单位登记信息Handler类
 */
public class DwdjxxHandler extends DefaultHandler {

	private DwdjxxModel dwdjxxModel;
	private ReturnStateModel rsm;
	private StringBuilder builder;

	@Override
	public void characters( char[] ch, int start, int length )
		throws SAXException {
		super.characters( ch, start, length );
		// Collects possibly split text chunks until the element closes.
		builder.append( ch, start, length );
	}

	@Override
	public void endElement( String uri, String localName, String qName )
		throws SAXException {
		super.endElement( uri, localName, qName );
		// This always holds once startDocument has run, so every end tag reads and clears the
		// buffer.
		if ( null != dwdjxxModel ) {
			String str = builder.toString().trim();
			// Clearing here keeps one element's text out of the next field. Leftover whitespace
			// between tags is removed by trim().
			builder.setLength( 0 );

			// Tag names and setter names differ, for example "fddbrmc" feeds setFddbr and "zjhm"
			// feeds setFddbrsfzhm, so the mapping must be read pair by pair. End tags with no
			// matching name are ignored, apart from clearing the buffer.
			if ( localName.equalsIgnoreCase( "nsrsbh" ) ) {
				dwdjxxModel.setNsrsbh( str );
			}
			else if ( localName.equalsIgnoreCase( "nsrmc" ) ) {
				dwdjxxModel.setNsrmc( str );
			}
			else if ( localName.equalsIgnoreCase( "fddbrmc" ) ) {
				dwdjxxModel.setFddbr( str );
			}
			else if ( localName.equalsIgnoreCase( "frzjlx_dm" ) ) {
				dwdjxxModel.setFddbrsfzlx( str );
			}
			else if ( localName.equalsIgnoreCase( "zcdz" ) ) {
				dwdjxxModel.setZcdz( str );
			}
			else if ( localName.equalsIgnoreCase( "jyfw" ) ) {
				dwdjxxModel.setJyfw( str );
			}
			else if ( localName.equalsIgnoreCase( "gskyrq" ) ) {
				dwdjxxModel.setGskysj( str );
			}
			else if ( localName.equalsIgnoreCase( "scjydz" ) ) {
				dwdjxxModel.setScjydz( str );
			}
			else if ( localName.equalsIgnoreCase( "frzjlx_dm" ) ) {
				dwdjxxModel.setFddbrsfzlx( str );
			}
			else if ( localName.equalsIgnoreCase( "zjhm" ) ) {
				dwdjxxModel.setFddbrsfzhm( str );
			}
			else if ( localName.equalsIgnoreCase( "fr_yddhhm" ) ) {
				dwdjxxModel.setFddbryddh( str );
			}
			else if ( localName.equalsIgnoreCase( "fr_dhhm" ) ) {
				dwdjxxModel.setFddbrgddh( str );
			}
			else if ( localName.equalsIgnoreCase( "cwfzrmc" ) ) {
				dwdjxxModel.setCwfzr( str );
			}
			else if ( localName.equalsIgnoreCase( "cwfzr_zjlx_dm" ) ) {
				dwdjxxModel.setCwfzrsfzlx( str );
			}
			else if ( localName.equalsIgnoreCase( "cwfzr_zjhm" ) ) {
				dwdjxxModel.setCwfzrsfzhm( str );
			}
			else if ( localName.equalsIgnoreCase( "cwfzr_yddhhm" ) ) {
				dwdjxxModel.setCwfzryddh( str );
			}
			else if ( localName.equalsIgnoreCase( "cwfzr_dhhm" ) ) {
				dwdjxxModel.setCwfzrgddh( str );
			}
			else if ( localName.equalsIgnoreCase( "bsrmc" ) ) {
				dwdjxxModel.setBsry( str );
			}
			else if ( localName.equalsIgnoreCase( "bsr_yddhhm" ) ) {
				dwdjxxModel.setBsryyddh( str );
			}
			else if ( localName.equalsIgnoreCase( "bsr_dhhm" ) ) {
				dwdjxxModel.setBsrygddh( str );
			}
			else if ( localName.equalsIgnoreCase( "cyrs" ) ) {
				dwdjxxModel.setCyrs( str );
			}
			else if ( localName.equalsIgnoreCase( "yzbm" ) ) {
				dwdjxxModel.setYzbm( str );
			}
			else if ( localName.equalsIgnoreCase( "returnCode" ) ) {
				// rsm exists only after a "returnState" start tag, so these two elements must sit
				// inside it.
				rsm.setReturnCode( str );
			}
			else if ( localName.equalsIgnoreCase( "returnMessage" ) ) {
				rsm.setReturnMessage( str );
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		// 开始解析
		super.startDocument();
		builder = new StringBuilder( 16 );
		dwdjxxModel = new DwdjxxModel();
	}

	@Override
	public void startElement( String uri, String localName, String qName,
		Attributes attributes ) throws SAXException {
		// 开始解析节点
		super.startElement( uri, localName, qName, attributes );
		if ( localName.equalsIgnoreCase( "returnState" ) ) {
			rsm = new ReturnStateModel();
			// The return state is attached straight away, and the codes set later at end tags land
			// in the returned model.
			dwdjxxModel.setReturnStateModel( rsm );
		}
	}

	public DwdjxxModel getModel() {
		return dwdjxxModel;
	}
}

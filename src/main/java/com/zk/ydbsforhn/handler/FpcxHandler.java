/*
 * Parses a single invoice query response into one FpcxModel through SAX callbacks. startDocument
 * creates a model and the text buffer, but a "wap" start tag replaces that model with a fresh one.
 * "returnState" creates the ReturnStateModel and attaches it to whichever model is current.
 * endElement copies trimmed text into invoice fields or return codes by local name, ignoring case.
 * getModel returns the model current at the end.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.FpcxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 发票查询Handler类
 */
public class FpcxHandler extends DefaultHandler {
	private FpcxModel fpcx;
	private ReturnStateModel rsm;
	private StringBuilder builder;

	@Override
	public void characters( char[] ch, int start, int length )
		throws SAXException {
		super.characters( ch, start, length );
		// Buffers text that may be delivered in several pieces.
		builder.append( ch, start, length );
	}

	@Override
	public void endElement( String uri, String localName, String qName )
		throws SAXException {
		super.endElement( uri, localName, qName );
		if ( null != fpcx ) {
			String str = builder.toString().trim();
			// Emptied at each end tag, so the next field starts with only its own text plus
			// whitespace that trim() drops.
			builder.setLength( 0 );
			if ( localName.equalsIgnoreCase( "fpzl_mc" ) ) {
				fpcx.setFpzlmc( str );
			}
			else if ( localName.equalsIgnoreCase( "kprq" ) ) {
				fpcx.setKprq( str );
			}
			else if ( localName.equalsIgnoreCase( "fpdm" ) ) {
				fpcx.setFpdm( str );
			}
			else if ( localName.equalsIgnoreCase( "fphm" ) ) {
				fpcx.setFphm( str );
			}
			else if ( localName.equalsIgnoreCase( "je" ) ) {
				fpcx.setJe( str );
			}
			else if ( localName.equalsIgnoreCase( "nsrmc" ) ) {
				fpcx.setNsrmc( str );
			}
			else if ( localName.equalsIgnoreCase( "zfbz" ) ) {
				fpcx.setZfbz( str );
			}
			else if ( localName.equalsIgnoreCase( "nsrsbh" ) ) {
				// The invoice fields and returnCode/returnMessage all go onto one model, because
				// this response has no repeating records.
				fpcx.setNsrsbh( str );
			}
			else if ( localName.equalsIgnoreCase( "se" ) ) {
				fpcx.setSe( str );
			}
			else if ( localName.equalsIgnoreCase( "returnCode" ) ) {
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
		fpcx = new FpcxModel();
	}

	@Override
	public void startElement( String uri, String localName, String qName,
		Attributes attributes ) throws SAXException {
		// 开始解析节点
		super.startElement( uri, localName, qName, attributes );
		if ( localName.equalsIgnoreCase( "wap" ) ) {
			// Anything stored before this tag, including a return state seen earlier, stays on the
			// discarded model. If "wap" occurs twice, only the last one's data is returned.
			fpcx = new FpcxModel();
		}
		else if ( localName.equalsIgnoreCase( "returnState" ) ) {
			rsm = new ReturnStateModel();
			fpcx.setReturnStateModel( rsm );
		}
	}

	public FpcxModel getModel() {
		return this.fpcx;
	}

}

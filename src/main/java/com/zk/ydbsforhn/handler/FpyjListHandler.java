/*
 * Builds an FpyjModel from an XML response through SAX callbacks. The model has summary fields on
 * itself and a list of FpyjslModel rows. startDocument creates the model and the text buffer.
 * "content" opens the row list, "fplist" opens a row and "returnState" creates the status holder.
 * endElement routes trimmed text by local name, ignoring case. Row fields go to the row opened
 * most recently, summary fields go to the model, and a closing "fplist" appends the row to the
 * list.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.FpyjModel;
import com.zk.ydbsforhn.model.FpyjslModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 发票统计Handler类
 */
public class FpyjListHandler extends DefaultHandler {
	private FpyjModel fpyj;
	private FpyjslModel fpyjsl;
	private List<FpyjslModel> fpyjsls;
	private ReturnStateModel rsm;
	private StringBuilder builder;

	@Override
	public void characters( char[] ch, int start, int length )
		throws SAXException {
		super.characters( ch, start, length );
		// Buffers text until the end tag, since one element's text can arrive in several calls.
		builder.append( ch, start, length );
	}

	@Override
	public void endElement( String uri, String localName, String qName )
		throws SAXException {
		super.endElement( uri, localName, qName );
		if ( null != fpyj ) {
			String str = builder.toString().trim();
			// Emptied at each end tag, so whitespace left between tags is all that carries over,
			// and trim() removes it.
			builder.setLength( 0 );
			if ( localName.equalsIgnoreCase( "fplist" ) ) {
				// Appends the row built since its "fplist" start tag. This needs "content" to have
				// created the list first.
				fpyjsls.add( fpyjsl );
			}
			else if ( localName.equalsIgnoreCase( "kprqq" ) ) {
				// Row fields from kprqq through se go to fpyjsl, the row opened most recently. A
				// "je" or "se" outside any "fplist" would still go to that row, or fail while
				// fpyjsl is null.
				fpyjsl.setKprqq( str );
			}
			else if ( localName.equalsIgnoreCase( "kprqz" ) ) {
				fpyjsl.setKprqz( str );
			}
			else if ( localName.equalsIgnoreCase( "fs" ) ) {
				fpyjsl.setFs( str );
			}
			else if ( localName.equalsIgnoreCase( "fphmq" ) ) {
				fpyjsl.setFphmq( str );
			}
			else if ( localName.equalsIgnoreCase( "fphmz" ) ) {
				fpyjsl.setFphmz( str );
			}
			else if ( localName.equalsIgnoreCase( "je" ) ) {
				fpyjsl.setJe( str );
			}
			else if ( localName.equalsIgnoreCase( "se" ) ) {
				fpyjsl.setSe( str );
			}
			else if ( localName.equalsIgnoreCase( "zffp" ) ) {
				fpyj.setZffp( str );
			}
			else if ( localName.equalsIgnoreCase( "zffpje" ) ) {
				fpyj.setZffpje( str );
			}
			else if ( localName.equalsIgnoreCase( "zffprq" ) ) {
				fpyj.setZffprq( str );
			}
			else if ( localName.equalsIgnoreCase( "hzfp" ) ) {
				fpyj.setHzfp( str );
			}
			else if ( localName.equalsIgnoreCase( "hzfpje" ) ) {
				fpyj.setHzfpje( str );
			}
			else if ( localName.equalsIgnoreCase( "hzfprq" ) ) {
				fpyj.setHzfprq( str );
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
		super.startDocument();
		builder = new StringBuilder( 16 );
		fpyj = new FpyjModel();
	}

	@Override
	public void startElement( String uri, String localName, String qName,
		Attributes attributes ) throws SAXException {
		super.startElement( uri, localName, qName, attributes );
		if ( localName.equalsIgnoreCase( "content" ) ) {
			fpyjsls = new ArrayList<FpyjslModel>();
			// The empty list is attached at once, so rows added at each "fplist" end are part of
			// the model that getModel returns.
			fpyj.setFpyjList( (ArrayList<FpyjslModel>) fpyjsls );
		}
		else if ( localName.equalsIgnoreCase( "fplist" ) ) {
			fpyjsl = new FpyjslModel();
		}
		else if ( localName.equalsIgnoreCase( "returnState" ) ) {
			rsm = new ReturnStateModel();
			fpyj.setReturnStateModel( rsm );
		}
	}

	public FpyjModel getModel() {
		return this.fpyj;
	}
}

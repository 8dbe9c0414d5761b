/*
 * Collects abnormal-invoice records from an XML response into an Fpyj02ListModel through SAX
 * callbacks. startDocument creates the container and the text buffer. "ycfpqd" starts the record
 * list, "ycfp" starts a record and "returnState" creates the status object. endElement sets fields
 * by local name, ignoring case, and appends each record when its "ycfp" closes. The "lx" type code
 * is turned into a display label rather than stored raw.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.Fpyj02ListModel;
import com.zk.ydbsforhn.model.Fpyj02Model;
import com.zk.ydbsforhn.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 统计开具发票异常Handler类
 */
public class Fpyj02Handler extends DefaultHandler {

	private Fpyj02Model fpyj;
	private List<Fpyj02Model> fpyjs;
	private Fpyj02ListModel list;
	private ReturnStateModel rsm;
	private StringBuilder builder;

	@Override
	public void characters( char[] ch, int start, int length )
		throws SAXException {
		super.characters( ch, start, length );
		// Accumulates chunked character data for the element being read.
		builder.append( ch, start, length );
	}

	@Override
	public void endElement( String uri, String localName, String qName )
		throws SAXException {
		super.endElement( uri, localName, qName );
		if ( null != list ) {
			String str = builder.toString().trim();
			// Reset at each end tag, so fields do not pick up text from earlier elements.
			builder.setLength( 0 );
			if ( localName.equalsIgnoreCase( "ycfp" ) ) {
				// This needs "ycfpqd" to have created the list before the first record closes.
				fpyjs.add( fpyj );
			}
			else if ( localName.equalsIgnoreCase( "lx" ) ) {
				// Only the exact text "01" becomes 作废票. Any other value, including an empty
				// element such as <lx/>, becomes 红字票, so "02" or "" both yield 红字票.
				if ( str.equals( "01" ) ) {
					fpyj.setLx( "作废票" );
				}
				else {
					fpyj.setLx( "红字票" );
				}
			}
			else if ( localName.equalsIgnoreCase( "fpdm" ) ) {
				fpyj.setFpdm( str );
			}
			else if ( localName.equalsIgnoreCase( "fphm" ) ) {
				fpyj.setFphm( str );
			}
			else if ( localName.equalsIgnoreCase( "je" ) ) {
				fpyj.setJe( str );
			}
			else if ( localName.equalsIgnoreCase( "zfhcrq" ) ) {
				fpyj.setZfhcrq( str );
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
		list = new Fpyj02ListModel();
	}

	@Override
	public void startElement( String uri, String localName, String qName,
		Attributes attributes ) throws SAXException {
		super.startElement( uri, localName, qName, attributes );
		if ( localName.equalsIgnoreCase( "ycfpqd" ) ) {
			fpyjs = new ArrayList<Fpyj02Model>();
			// The list is attached empty, so records added later appear in the returned container.
			list.setList( (ArrayList<Fpyj02Model>) fpyjs );
		}
		else if ( localName.equalsIgnoreCase( "ycfp" ) ) {
			fpyj = new Fpyj02Model();
		}
		else if ( localName.equalsIgnoreCase( "returnState" ) ) {
			rsm = new ReturnStateModel();
			list.setReturnStateModel( rsm );
		}
	}

	public Fpyj02ListModel getModel() {
		return this.list;
	}

}

/*
 * Builds an FpslcsModel holding a list of detail records from an XML response through SAX
 * callbacks. startDocument creates the model and the text buffer. startElement opens the list on
 * "lgcx", a new detail on "lgcxmx" and a ReturnStateModel on "returnState". endElement stores
 * trimmed text by local name, ignoring case, and appends a detail to the list when its "lgcxmx"
 * closes. getModel returns the model after parsing.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.FpslcsModel;
import com.zk.ydbsforhn.model.FpslcsmxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FpslcsHandler extends DefaultHandler {
	private FpslcsModel fpslcs;
	private List<FpslcsmxModel> fpslcsmxs;
	private FpslcsmxModel fpslcsmx;
	private ReturnStateModel rsm;
	private StringBuilder builder;

	@Override
	public void characters( char[] ch, int start, int length )
		throws SAXException {
		super.characters( ch, start, length );
		// Gathers text across chunked callbacks until the element ends.
		builder.append( ch, start, length );
	}

	@Override
	public void endElement( String uri, String localName, String qName )
		throws SAXException {
		super.endElement( uri, localName, qName );
		if ( null != fpslcs ) {
			String str = builder.toString().trim();
			builder.setLength( 0 );
			if ( localName.equalsIgnoreCase( "lgcxmx" ) ) {
				// This needs "lgcx" to have opened the list first. Otherwise fpslcsmxs is still
				// null.
				fpslcsmxs.add( fpslcsmx );
			}
			else if ( localName.equalsIgnoreCase( "dtlgsl" ) ) {
				// The "dtlgsl" value is stored through setDtslcs on the current detail. That
				// detail must have been opened by "lgcxmx".
				fpslcsmx.setDtslcs( str );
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
		fpslcs = new FpslcsModel();
	}

	@Override
	public void startElement( String uri, String localName, String qName,
		Attributes attributes ) throws SAXException {
		super.startElement( uri, localName, qName, attributes );
		if ( localName.equalsIgnoreCase( "lgcx" ) ) {
			fpslcsmxs = new ArrayList<FpslcsmxModel>();
			// The list is attached before any records exist, so each later add shows up in the
			// returned model.
			fpslcs.setList( (ArrayList<FpslcsmxModel>) fpslcsmxs );
		}
		else if ( localName.equalsIgnoreCase( "lgcxmx" ) ) {
			fpslcsmx = new FpslcsmxModel();
		}
		else if ( localName.equalsIgnoreCase( "returnState" ) ) {
			rsm = new ReturnStateModel();
			fpslcs.setReturnStateModel( rsm );
		}
	}

	public FpslcsModel getModel() {
		return this.fpslcs;
	}

}

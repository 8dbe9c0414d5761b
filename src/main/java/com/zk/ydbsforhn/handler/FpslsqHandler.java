/*
 * Turns an XML response into an SlsqModel with a list of SlsqmxModel rows through SAX callbacks.
 * startDocument creates the model and the text buffer. "pzhdxx" starts and attaches the row list,
 * "pzhdxxmx" starts a new row and "returnState" creates the status holder. endElement writes
 * trimmed text into the current row or the status by local name, ignoring case, and a closing
 * "pzhdxxmx" appends the row. getModel returns the model after the parse.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.SlsqModel;
import com.zk.ydbsforhn.model.SlsqmxModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 发票授量申请Handler类
 */
public class FpslsqHandler extends DefaultHandler {
	private SlsqModel slsq;
	private List<SlsqmxModel> slsqs;
	private SlsqmxModel slsqmx;
	private ReturnStateModel rsm;
	private StringBuilder builder;

	@Override
	public void characters( char[] ch, int start, int length )
		throws SAXException {
		super.characters( ch, start, length );
		// Text may come in pieces, so it is buffered until the end tag.
		builder.append( ch, start, length );
	}

	@Override
	public void endElement( String uri, String localName, String qName )
		throws SAXException {
		super.endElement( uri, localName, qName );
		if ( null != slsq ) {
			String str = builder.toString().trim();
			// Cleared on every end tag, so each leaf reads only the text after the previous end
			// tag, trimmed.
			builder.setLength( 0 );
			if ( localName.equalsIgnoreCase( "pzhdxxmx" ) ) {
				// Adds the row after its fields were set by the child end tags that came before
				// it.
				slsqs.add( slsqmx );
			}
			else if ( localName.equalsIgnoreCase( "yxgpzdsl" ) ) {
				// Tag and setter names differ here: "yxgpzdsl" fills setBcklgzdsl and "fpmc" fills
				// setFpzl.
				slsqmx.setBcklgzdsl( str );
			}
			else if ( localName.equalsIgnoreCase( "fpzldm" ) ) {
				slsqmx.setFpzldm( str );
			}
			else if ( localName.equalsIgnoreCase( "fpmc" ) ) {
				slsqmx.setFpzl( str );
			}
			else if ( localName.equalsIgnoreCase( "dw" ) ) {
				slsqmx.setDw( str );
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
		slsq = new SlsqModel();
	}

	@Override
	public void startElement( String uri, String localName, String qName,
		Attributes attributes ) throws SAXException {
		// 开始解析节点
		super.startElement( uri, localName, qName, attributes );
		if ( localName.equalsIgnoreCase( "pzhdxx" ) ) {
			slsqs = new ArrayList<SlsqmxModel>();
			// Attaching the empty list now means rows appended at each "pzhdxxmx" end become
			// visible through getModel.
			slsq.setSlsqmx( (ArrayList<SlsqmxModel>) slsqs );
		}
		else if ( localName.equalsIgnoreCase( "pzhdxxmx" ) ) {
			slsqmx = new SlsqmxModel();
		}
		else if ( localName.equalsIgnoreCase( "returnState" ) ) {
			rsm = new ReturnStateModel();
			slsq.setReturnStateModel( rsm );
		}
	}

	public SlsqModel getModel() {
		return this.slsq;
	}
}

/*
 * Turns each jckyw element of a response into a list of title/text pairs, one pair per child tag
 * closed inside it. Those lists are gathered in a TsywtxModel together with the return state.
 * Child tags are not matched by name: any close other than jckyw, returnCode or returnMessage
 * becomes a pair keyed by its local name.
 */
package com.zk.ydbsforhn.handler;

import com.zk.ydbsforhn.model.KeyValueModle;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.TsywtxModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TsywlxHandler extends DefaultHandler
{
	private StringBuilder builder;
	private TsywtxModel tsywtx;
	private List<List<KeyValueModle>> models;
	private List<KeyValueModle> model;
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
		if (tsywtx == null)
		{
			return;
		}
		String str = builder.toString().trim();
		builder.setLength(0);
		// Closing a jckyw stores the current list and starts a fresh one, e.g.
		// <jckyw><a>1</a><b>2</b></jckyw> stores [a=1, b=2]. Tags closing afterwards land in that
		// fresh list, which joins models only if another jckyw closes.
		if (localName.equalsIgnoreCase("jckyw"))
		{
			models.add(model);
			model = new ArrayList<>();
			return;
		}
		else if (localName.equalsIgnoreCase("returnCode"))
		{
			rsm.setReturnCode(str);
		}
		else if (localName.equalsIgnoreCase("returnMessage"))
		{
			rsm.setReturnMessage(str);
		}
		else
		{
			KeyValueModle kvm = new KeyValueModle();
			kvm.setTitle(localName);
			kvm.setText(str);
			// Before the first jckyw starts the list is null, so pairs are dropped.
			if (this.model != null)
			{
				this.model.add(kvm);
			}
		}

	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		builder = new StringBuilder(16);
		tsywtx = new TsywtxModel();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// Each jck start replaces the outer list, so the model keeps groups only from the last jck
		// element.
		if (localName.equalsIgnoreCase("jck"))
		{
			models = new ArrayList<>();
			tsywtx.setList(models);
		}
		else if (localName.equalsIgnoreCase("jckyw"))
		{
			model = new ArrayList<>();
		}
		else if (localName.equalsIgnoreCase("returnState"))
		{
			rsm = new ReturnStateModel();
			tsywtx.setReturnStateModel(rsm);
		}

	}

	public TsywtxModel getModel()
	{
		return tsywtx;
	}

}

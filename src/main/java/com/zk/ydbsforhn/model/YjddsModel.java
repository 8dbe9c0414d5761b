/*
 * A serializable wrapper around a list of YjddModel records; the list starts empty rather than
 * null, but setList may replace it with any value.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YjddsModel implements Serializable {
	private static final long serialVersionUID = -5409328581195356128L;
	private List<YjddModel> list = new ArrayList<YjddModel>();

	public List<YjddModel> getList() {
		return list;
	}

	public void setList(List<YjddModel> list) {
		this.list = list;
	}
}

/*
 * Serializable wrapper around a list of YjddModel entries. The constructor starts it as an empty
 * ArrayList, so getList is non-null unless setList is given null.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YjddsModel implements Serializable{

	
	private static final long serialVersionUID = -5409328581195356128L;
	
	private List<YjddModel> list;
	
	public YjddsModel() {
		list = new ArrayList<YjddModel>();
	}

	public List<YjddModel> getList() {
		return list;
	}

	public void setList(List<YjddModel> list) {
		this.list = list;
	}
}

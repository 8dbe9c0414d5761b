/*
 * Serializable holder of a single list of XydjmxModel rows, which starts empty. Unlike its sibling
 * holders, it carries no status object.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XydjModel implements Serializable {
	private static final long serialVersionUID = -3279611337483086244L;

	private List<XydjmxModel> list = new ArrayList<XydjmxModel>();

	public List<XydjmxModel> getList() {
		return list;
	}

	public void setList(List<XydjmxModel> list) {
		this.list = list;
	}

}

/*
 * Wraps a single list of JldwModel so that the list can travel as one Serializable object.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 计量单位
 *
 */
public class JldwListModel implements Serializable {
	private static final long serialVersionUID = 4368947754627315202L;
	/**
	 * Starts empty; setList stores the caller's list itself without copying it, so later edits to
	 * that list show here.
	 */
	private List<JldwModel> list = new ArrayList<JldwModel>();

	public List<JldwModel> getList() {
		return list;
	}

	public void setList(List<JldwModel> list) {
		this.list = list;
	}
}

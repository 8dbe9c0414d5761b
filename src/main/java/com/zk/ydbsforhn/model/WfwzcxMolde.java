/*
 * Serializable holder of a status object and a list of WfwzcxmxModel detail rows.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:违法违章查询
 */
public class WfwzcxMolde implements Serializable {
	private static final long serialVersionUID = 7025359109439149442L;
	/**
	 * Has no initializer, so this is null until setReturnStateModel runs. The list next to it
	 * starts as an empty ArrayList.
	 */
	private ReturnStateModel returnStateModel;
	private List<WfwzcxmxModel> list = new ArrayList<WfwzcxmxModel>();

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}

	public List<WfwzcxmxModel> getList() {
		return list;
	}

	public void setList(List<WfwzcxmxModel> list) {
		this.list = list;
	}

}

/*
 * Serializable holder of a status object and a list of WdxxModel entries.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WdxxsModel implements Serializable {
	private static final long serialVersionUID = 4549000513631983154L;
	/**
	 * Both fields are created eagerly, so both getters return non-null values unless a setter is
	 * passed null. getList hands back the stored list itself.
	 */
	private ReturnStateModel returnStateModel = new ReturnStateModel();
	private List<WdxxModel> list = new ArrayList<WdxxModel>();

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}

	public List<WdxxModel> getList() {
		return list;
	}

	public void setList(List<WdxxModel> list) {
		this.list = list;
	}

}

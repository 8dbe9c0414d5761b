/*
 * Serializable holder of a status object and a list of QxdmModel entries.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SzqxModel implements Serializable {

	private static final long serialVersionUID = 5491493300259518530L;

	/**
	 * Null until set, unlike the list below.
	 */
	private ReturnStateModel returnStateModel;

	/**
	 * Starts as an empty ArrayList. getList returns this same list, so adding to it changes the
	 * model.
	 */
	private List<QxdmModel> list = new ArrayList<QxdmModel>();

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}

	public List<QxdmModel> getList() {
		return list;
	}

	public void setList(List<QxdmModel> list) {
		this.list = list;
	}

}

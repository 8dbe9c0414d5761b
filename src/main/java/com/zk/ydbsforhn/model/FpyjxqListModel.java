/*
 * Pairs a status object with a list of FpyjxqModel rows, read and written only through the
 * accessors.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FpyjxqListModel implements Serializable{
	private static final long serialVersionUID = -5297954634176706352L;
	/**
	 * Null until set.
	 */
	private ReturnStateModel returnStateModel;
	
	/**
	 * Created empty; getList returns this instance itself, not a copy.
	 */
	private List<FpyjxqModel> list = new ArrayList<FpyjxqModel>();

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}

	public List<FpyjxqModel> getList() {
		return list;
	}

	public void setList(List<FpyjxqModel> list) {
		this.list = list;
	}
	
}

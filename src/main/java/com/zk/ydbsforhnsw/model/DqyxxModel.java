/*
 * Serializable result holder pairing a return state with a list of DqyxxmxModel rows and a total
 * kept as a string.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DqyxxModel implements Serializable{
	private static final long serialVersionUID = -7211300106036214306L;

	private ReturnStateModel returnStateModel;
	/**
	 * Starts empty so getList returns a list before any set call.
	 */
	private List<DqyxxmxModel> list = new ArrayList<>();
	private String total;
	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}
	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}
	public List<DqyxxmxModel> getList() {
		return list;
	}
	public void setList(List<DqyxxmxModel> list) {
		this.list = list;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
}

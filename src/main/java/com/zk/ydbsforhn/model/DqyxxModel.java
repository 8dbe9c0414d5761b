/*
 * Holds one result of the current-month query: a status object, a list of DqyxxmxModel rows and a
 * total kept as text. Callers read the status and the rows through plain getters and setters, and
 * nothing here computes one field from another.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前月申报情况model
 *
 */
public class DqyxxModel implements Serializable{
	private static final long serialVersionUID = -7211300106036214306L;
	/**
	 * Unlike the sibling models that create a ReturnStateModel up front, this starts null, so
	 * getReturnStateModel() returns null until a caller sets it.
	 */
	private ReturnStateModel returnStateModel;
	/**
	 * Created empty so a freshly built model hands callers a usable list; it can still become null
	 * through setList(null).
	 */
	private List<DqyxxmxModel> list = new ArrayList<DqyxxmxModel>();
	/**
	 * Kept as a String, so any arithmetic on it needs parsing by the caller.
	 */
	private String total;//申报总户数、、审核不通过的户数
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

/*
 * Wraps a ReturnStateModel and an ArrayList of SljlcxmxModel entries.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 受理记录查询模型
 */
public class SljlcxModel implements Serializable {
	
	private static final long serialVersionUID = 8323016011787968589L;
	private ReturnStateModel returnStateModel;
	/**
	 * Starts empty, so getSljlcxmxList is non-null unless null is passed to the setter.
	 */
	private ArrayList<SljlcxmxModel> sljlcxmxList = new ArrayList<SljlcxmxModel>();

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}

	public ArrayList<SljlcxmxModel> getSljlcxmxList() {
		return sljlcxmxList;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setSljlcxmxList(ArrayList<SljlcxmxModel> sljlcxmxList) {
		this.sljlcxmxList = sljlcxmxList;
	}

}

/*
 * Serializable holder of a status object and an ArrayList of YjdcxmxModel rows.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;

public class YjdcxModel implements Serializable {

	/**
	 * 预警对象实体类model
	 */
	private static final long serialVersionUID = -8009692121131596371L;

	private ReturnStateModel returnStateModel;

	/**
	 * Declared as ArrayList, so setYjdcxmxList accepts only ArrayList instances.
	 */
	private ArrayList<YjdcxmxModel> yjdcxmxList;

	/**
	 * Creates the empty list here, so getYjdcxmxList is non-null until a caller sets null. The
	 * status object stays null until set.
	 */
	public YjdcxModel() {
		yjdcxmxList = new ArrayList<YjdcxmxModel>();
	}

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}

	public ArrayList<YjdcxmxModel> getYjdcxmxList() {
		return yjdcxmxList;
	}

	public void setYjdcxmxList(ArrayList<YjdcxmxModel> yjdcxmxList) {
		this.yjdcxmxList = yjdcxmxList;
	}

}

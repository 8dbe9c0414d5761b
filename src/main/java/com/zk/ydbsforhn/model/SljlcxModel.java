/*
 * Pairs a reply status with a list of SljlcxmxModel rows. Both are exposed through plain getters
 * and setters.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SljlcxModel implements Serializable {
	private static final long serialVersionUID = 8323016011787968589L;
	
	private ReturnStateModel returnStateModel;
	/**
	 * The list starts empty, so callers can add rows or iterate without a null check.
	 * setSljlcxmxList replaces the reference outright, even with null.
	 */
	private ArrayList<SljlcxmxModel> sljlcxmxList=new ArrayList<SljlcxmxModel>();
	/**
	 * @return returnStateModel
	 */
	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}
	/**
	 * @param returnStateModel 要设置的 returnStateModel
	 */
	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}
	/**
	 * @return sljlcxmxList
	 */
	public ArrayList<SljlcxmxModel> getSljlcxmxList() {
		return sljlcxmxList;
	}
	/**
	 * @param sljlcxmxList 要设置的 sljlcxmxList
	 */
	public void setSljlcxmxList(ArrayList<SljlcxmxModel> sljlcxmxList) {
		this.sljlcxmxList = sljlcxmxList;
	}
	

}

/*
 * Serializable holder of a status object and a list of WsjkcxmxModel rows.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WsjkcxModel implements Serializable {
	private static final long serialVersionUID = 371746684646675696L;
	/**
	 * Null until set, while the list starts as an empty ArrayList that getList returns by
	 * reference.
	 */
	private ReturnStateModel returnStateModel;
	private List<WsjkcxmxModel> list=new ArrayList<WsjkcxmxModel>();


	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}
	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}
	public List<WsjkcxmxModel> getList() {
		return list;
	}
	public void setList(List<WsjkcxmxModel> list) {
		this.list = list;
	}




}

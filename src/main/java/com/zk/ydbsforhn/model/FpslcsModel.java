/*
 * Wraps a status object and a list of FpslcsmxModel rows as one serializable result.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发票失联查死信息列表获取处理
 */
public class FpslcsModel implements Serializable{
	private static final long serialVersionUID = -3359269280947665692L;
	/**
	 * Not created up front, so it is null until set.
	 */
	private ReturnStateModel returnStateModel;
	/**
	 * Created empty, so getList is non-null unless setList(null) is called.
	 */
	private List<FpslcsmxModel> list = new ArrayList<FpslcsmxModel>();
	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}
	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}
	public List<FpslcsmxModel> getList() {
		return list;
	}
	public void setList(List<FpslcsmxModel> list) {
		this.list = list;
	}
	
	
}

/*
 * Pairs a ReturnStateModel with a list of JcxxmxModle entries in one serializable object.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;
import java.util.List;

/**
 * 纳税人基础信息
 * 
 */
public class NsrjcModel  implements Serializable {
	private static final long serialVersionUID = -4349596273597451269L;
	
	/**
	 * Created up front, so getReturnStateModel is non-null by default.
	 */
	private ReturnStateModel returnStateModel = new ReturnStateModel();
	/**
	 * Not initialised, so getJcxxmxList returns null until setJcxxmxList is called.
	 */
	private List<JcxxmxModle> jcxxmxList;//列表
	
	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}
	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}
	public List<JcxxmxModle> getJcxxmxList() {
		return jcxxmxList;
	}
	public void setJcxxmxList(List<JcxxmxModle> jcxxmxList) {
		this.jcxxmxList = jcxxmxList;
	}
}

/*
 * Bundles a status object, a text flag, a message and a list of DsjkxqModel detail rows into one
 * serializable result. The status object and the list are created at construction, so both getters
 * return non-null values until a caller replaces them.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登记录入附加model
 *
 */
public class DsjkModel implements Serializable{
	private static final long serialVersionUID = -859073215438116284L;
	/**
	 * Created eagerly, so code can write status into it at once without a null check.
	 */
	private ReturnStateModel returnStateModel = new ReturnStateModel();
	/**
	 * A plain String, so checks are string comparisons such as "Y".equals(getCzlx()); a null value
	 * falls through any such check.
	 */
	private String czlx;//操作类型Y可以操作N不能操作
	private String msg;//已申报税收信息反馈
	/**
	 * getList returns this same instance, so rows added to the returned list are added to the
	 * model.
	 */
	private List<DsjkxqModel> list = new ArrayList<DsjkxqModel>();
	
	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}
	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}
	public String getCzlx() {
		return czlx;
	}
	public void setCzlx(String czlx) {
		this.czlx = czlx;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<DsjkxqModel> getList() {
		return list;
	}
	public void setList(List<DsjkxqModel> list) {
		this.list = list;
	}
	
	
}

/*
 * Pairs a status object with a list of Fpyj02Model rows, and it is filled through its setters.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fpyj02ListModel implements Serializable{
	private static final long serialVersionUID = 3736000366007435785L;
	/**
	 * Starts null; set it before reading, or check for null.
	 */
	private ReturnStateModel returnStateModel;
	
	/**
	 * Created empty; the getter returns this same list, so callers can add rows to it directly.
	 */
	private List<Fpyj02Model> list = new ArrayList<Fpyj02Model>();

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}

	public List<Fpyj02Model> getList() {
		return list;
	}

	public void setList(List<Fpyj02Model> list) {
		this.list = list;
	}
	
}

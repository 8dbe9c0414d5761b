/*
 * Serializable wrapper that pairs a status object with a list of SlsqmxModel rows, read through
 * its two getters.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.List;

public class SlsqModel implements Serializable {

	private static final long serialVersionUID = -986272366291670383L;

	/**
	 * Created eagerly, so getReturnStateModel is non-null unless a caller sets null.
	 */
	private ReturnStateModel returnStateModel = new ReturnStateModel();
	/**
	 * Has no default, so getSlsqmx returns null until setSlsqmx is called.
	 */
	private List<SlsqmxModel> slsqmx;

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}

	public List<SlsqmxModel> getSlsqmx() {
		return slsqmx;
	}

	public void setSlsqmx(List<SlsqmxModel> slsqmx) {
		this.slsqmx = slsqmx;
	}

}

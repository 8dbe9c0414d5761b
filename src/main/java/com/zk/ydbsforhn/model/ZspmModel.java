/*
 * A serializable holder for a list of PmmxModel entries and a ReturnStateModel status. The status
 * object is created up front, but the list stays null until setPmmxList is called, so readers must
 * check it.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.List;

public class ZspmModel implements Serializable{
	private static final long serialVersionUID = -6271857043349673007L;
	private List<PmmxModel> pmmxList;
	private ReturnStateModel returnStateModel = new ReturnStateModel();

	public ZspmModel() {

	}

	public List<PmmxModel> getPmmxList() {
		return pmmxList;
	}

	public void setPmmxList(List<PmmxModel> pmmxList) {
		this.pmmxList = pmmxList;
	}

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}

}

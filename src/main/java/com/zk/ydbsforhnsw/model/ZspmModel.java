/*
 * Serializable holder that pairs a list of PmmxModel entries with a ReturnStateModel.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;
import java.util.List;

public class ZspmModel implements Serializable {
    private static final long serialVersionUID = -6271857043349673007L;
    /**
     * Unlike returnStateModel, this list is not created in the constructor, so getPmmxList returns
     * null until setPmmxList is called.
     */
    private List<PmmxModel> pmmxList;
	
	private ReturnStateModel returnStateModel;

	public ZspmModel() {
		returnStateModel = new ReturnStateModel();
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

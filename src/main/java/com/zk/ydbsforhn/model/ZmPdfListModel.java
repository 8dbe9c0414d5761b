/*
 * A serializable result that pairs a list of ZmPdfModel entries with a ReturnStateModel status.
 * Both fields are created when the object is built, so the getters return non-null values until a
 * setter replaces them.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 证明PDF查询
 */
public class ZmPdfListModel implements Serializable {
	private static final long serialVersionUID = 8693426765720632085L;
	private ArrayList<ZmPdfModel> zmpdfList = new ArrayList<ZmPdfModel>();
	private ReturnStateModel returnStateModel = new ReturnStateModel();

	public ArrayList<ZmPdfModel> getZmpdfList() {
		return zmpdfList;
	}

	public void setZmpdfList(ArrayList<ZmPdfModel> zmpdfList) {
		this.zmpdfList = zmpdfList;
	}

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}
}

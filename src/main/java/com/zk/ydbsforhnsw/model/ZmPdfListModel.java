/*
 * Serializable result container that pairs a list of ZmPdfModel entries with a ReturnStateModel.
 * The constructor creates both, so a new instance has an empty list and a default status object
 * rather than nulls.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ZmPdfListModel implements Serializable {
    private static final long serialVersionUID = 8693426765720632085L;
    private ArrayList<ZmPdfModel> zmpdfList;
	private ReturnStateModel returnStateModel ;

	public ZmPdfListModel(){
		zmpdfList = new ArrayList<ZmPdfModel>();
		returnStateModel = new ReturnStateModel();
	}
	public ArrayList<ZmPdfModel> getZmpdfList() {
		return zmpdfList;
	}
	/**
	 * Stores the caller's reference as is, so passing null undoes the constructor's guarantee.
	 */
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

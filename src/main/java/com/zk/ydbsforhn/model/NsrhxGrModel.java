/*
 * Holds two strings and four lists, each list of a different HxGr model type.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes list elements too, so each element type must also be Serializable for
 * instances to serialize.
 */
public class NsrhxGrModel implements Serializable {
	private String xm;
	private String sfz;
	/**
	 * Each list starts empty rather than null, and its setter stores the given list without
	 * copying it, so the caller and this object share it.
	 */
	private List<HxGrFrqyModel> frqys = new ArrayList<HxGrFrqyModel>();
	private List<HxGrGrsbfModel> grsbs = new ArrayList<HxGrGrsbfModel>();
	private List<HxGrSfModel> sfs = new ArrayList<HxGrSfModel>();
	private List<HxGrTzqyModel> tzqys = new ArrayList<HxGrTzqyModel>();

	public List<HxGrFrqyModel> getFrqys() {
		return frqys;
	}

	public void setFrqys(List<HxGrFrqyModel> frqys) {
		this.frqys = frqys;
	}

	public List<HxGrGrsbfModel> getGrsbs() {
		return grsbs;
	}

	public void setGrsbs(List<HxGrGrsbfModel> grsbs) {
		this.grsbs = grsbs;
	}

	public List<HxGrSfModel> getSfs() {
		return sfs;
	}

	public void setSfs(List<HxGrSfModel> sfs) {
		this.sfs = sfs;
	}

	public List<HxGrTzqyModel> getTzqys() {
		return tzqys;
	}

	public void setTzqys(List<HxGrTzqyModel> tzqys) {
		this.tzqys = tzqys;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getSfz() {
		return sfz;
	}

	public void setSfz(String sfz) {
		this.sfz = sfz;
	}

}

/*
 * Serializable holder for one person: two Strings and four lists of HxGr* models. It does no work
 * of its own. It only collects the records so they can travel together as one object.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人纳税人获取税务机关税源管理信息，或纳税人由个人转为单位后通过法人代表的身份证号码来获取纳税人信息GetNsrxxForGrByGrsfz
 * 
 */
public class NsrhxGrModel implements Serializable {
	private String xm;// 姓名
	private String sfz;// 身份证号
	/**
	 * All four lists start as empty ArrayLists, so callers can iterate or add items without a null
	 * check.
	 */
	private List<HxGrFrqyModel> frqys = new ArrayList<HxGrFrqyModel>();
	private List<HxGrGrsbfModel> grsbs = new ArrayList<HxGrGrsbfModel>();
	private List<HxGrSfModel> sfs= new ArrayList<HxGrSfModel>();
	private List<HxGrTzqyModel> tzqys= new ArrayList<HxGrTzqyModel>();

	public List<HxGrFrqyModel> getFrqys() {
		return frqys;
	}

	/**
	 * Stores the given reference without copying it. Later changes to the caller's list show up
	 * here, and a null argument makes getFrqys return null.
	 */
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

	/**
	 * xm and sfz, unlike the lists, start as null.
	 */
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

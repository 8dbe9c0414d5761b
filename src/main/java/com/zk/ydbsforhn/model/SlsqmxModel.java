/*
 * Serializable row of five string fields plus a selection flag, each with a plain getter and
 * setter and no logic.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class SlsqmxModel implements Serializable {
	private static final long serialVersionUID = 436997852839129311L;
	// 发票种类
	private String fpzl = "";
	// 发票种类代码
	private String fpzldm = "";
	// 单位
	private String dw = "";
	// 本次可领购份数
	private String bcklgzdsl = "";
	// 领购数量
	private String lgsl = "";
	/**
	 * Starts false and stays false until setIschoose(true) is called. The getter uses the get
	 * prefix rather than is.
	 */
	private boolean ischoose = false;

	/**
	 * Returns "" rather than null when never set, because every string field starts as the empty
	 * string.
	 */
	public String getFpzl() {
		return fpzl;
	}

	public void setFpzl(String fpzl) {
		this.fpzl = fpzl;
	}

	public String getFpzldm() {
		return fpzldm;
	}

	public void setFpzldm(String fpzldm) {
		this.fpzldm = fpzldm;
	}

	public String getDw() {
		return dw;
	}

	public void setDw(String dw) {
		this.dw = dw;
	}

	public String getBcklgzdsl() {
		return bcklgzdsl;
	}

	public void setBcklgzdsl(String bcklgzdsl) {
		this.bcklgzdsl = bcklgzdsl;
	}

	/**
	 * Quantities are held as text, so any arithmetic or comparison needs the caller to parse them
	 * first.
	 */
	public String getLgsl() {
		return lgsl;
	}

	public void setLgsl(String lgsl) {
		this.lgsl = lgsl;
	}

	public boolean getIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}

}

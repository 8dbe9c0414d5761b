/*
 * Plain serializable holder for thirteen String values describing one record. NsrhxModel gathers
 * these records in its wfwzs list. The class has no logic and does no conversion, so date and
 * period values come back exactly as they were set.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

/**
 * 纳税人失信信息
 * 
 */
public class HxWfwzModel implements Serializable {

	private String wfxwmc;// 税务案件（树状菜单）
	private String swjgmc;// 税务机关（树状菜单）
	private String cfyj;// 处罚依据
	private String djrq;// 登记日期
	private String nsrmc;// 违法人员（树状菜单）
	/**
	 * This field and the next have no inline comment. Like every field here, each starts as null
	 * and stays null until its setter is called.
	 */
	private String zjshrq;
	private String nsrsbh;

	/**
	 * A second group of fields. Their getters and setters are not in field order, so look members
	 * up by name.
	 */
	private String swxzcfyj;// 税务行政处罚决定书文号
	private String cfjd;
	private String sswfxwclztmc;// 案件进度（树状菜单）
	private String sswfsdmc;
	/**
	 * The start and end of the period are separate Strings. Nothing here checks that the start
	 * comes before the end.
	 */
	private String sqq;// 处罚期限-起
	private String sqz;// 处罚期限-止

	public String getCfjd() {
		return cfjd;
	}

	public void setCfjd(String cfjd) {
		this.cfjd = cfjd;
	}

	public String getDjrq() {
		return djrq;
	}

	public void setDjrq(String djrq) {
		this.djrq = djrq;
	}

	public String getSwxzcfyj() {
		return swxzcfyj;
	}

	public void setSwxzcfyj(String swxzcfyj) {
		this.swxzcfyj = swxzcfyj;
	}

	public String getZjshrq() {
		return zjshrq;
	}

	public void setZjshrq(String zjshrq) {
		this.zjshrq = zjshrq;
	}

	public String getSswfsdmc() {
		return sswfsdmc;
	}

	public void setSswfsdmc(String sswfsdmc) {
		this.sswfsdmc = sswfsdmc;
	}

	public String getCfyj() {
		return cfyj;
	}

	public void setCfyj(String cfyj) {
		this.cfyj = cfyj;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getSqq() {
		return sqq;
	}

	public void setSqq(String sqq) {
		this.sqq = sqq;
	}

	public String getSwjgmc() {
		return swjgmc;
	}

	public void setSwjgmc(String swjgmc) {
		this.swjgmc = swjgmc;
	}

	public String getSswfxwclztmc() {
		return sswfxwclztmc;
	}

	public void setSswfxwclztmc(String sswfxwclztmc) {
		this.sswfxwclztmc = sswfxwclztmc;
	}

	public String getSqz() {
		return sqz;
	}

	public void setSqz(String sqz) {
		this.sqz = sqz;
	}

	public String getWfxwmc() {
		return wfxwmc;
	}

	public void setWfxwmc(String wfxwmc) {
		this.wfxwmc = wfxwmc;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}
}

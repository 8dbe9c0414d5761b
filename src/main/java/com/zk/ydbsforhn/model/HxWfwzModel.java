/*
 * Plain Serializable holder for thirteen string fields, each with a getter and setter that pass
 * the reference through unchanged. NsrhxModel keeps a list of these records in wfwzs. No value is
 * parsed, checked or defaulted, so every getter returns null until its setter is called.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 基础信息 - 风险提示
 *
 */
public class HxWfwzModel implements Serializable {
	/**
	 * Nine fields are declared in one statement, so they all share the private String type and
	 * start as null.
	 */
	private String nsrsbh, swjgmc, nsrmc, sqq, sqz, wfxwmc, sswfxwclztmc,sswfsdmc, cfyj;
	/**
	 * These are also stored exactly as set; nothing here converts them or relates one to another.
	 */
	private String swxzcfyj, djrq, zjshrq, cfjd;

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

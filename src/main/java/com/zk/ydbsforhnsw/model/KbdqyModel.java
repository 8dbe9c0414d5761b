/*
 * Serializable holder for ten String fields and one boolean. It has no logic and does no checks.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

/**
 * 报税
 * 
 */
public class KbdqyModel implements Serializable {
	private String nsrsbh;
	private String nsrmc;
	private String sflx;
	/**
	 * The three fields from here on hold similar text values with no format check. All the String
	 * fields stay null until they are set.
	 */
	private String cwfzryddh;
	private String fddbryddh;
	private String bsyyddh;
	private String lyqd;
	private String swjgdm;
	private String yddh;
	private String sfuuid;
	/**
	 * The only non-String field and the only one with an explicit start value. It begins as false,
	 * and its getter follows the isCheck naming used for booleans.
	 */
	private boolean check = false;

	/**
	 * Kept apart from the other Strings, but it behaves the same way: null until it is set.
	 */
	private String djxh;

	public String getLyqd() {
		return lyqd;
	}

	public void setLyqd(String lyqd) {
		this.lyqd = lyqd;
	}

	public String getSwjgdm() {
		return swjgdm;
	}

	public void setSwjgdm(String swjgdm) {
		this.swjgdm = swjgdm;
	}

	public String getYddh() {
		return yddh;
	}

	public void setYddh(String yddh) {
		this.yddh = yddh;
	}

	public String getCwfzryddh() {
		return cwfzryddh;
	}

	public void setCwfzryddh(String cwfzryddh) {
		this.cwfzryddh = cwfzryddh;
	}

	public String getFddbryddh() {
		return fddbryddh;
	}

	public void setFddbryddh(String fddbryddh) {
		this.fddbryddh = fddbryddh;
	}

	public String getBsyyddh() {
		return bsyyddh;
	}

	public void setBsyyddh(String bsyyddh) {
		this.bsyyddh = bsyyddh;
	}

	public String getSfuuid() {
		return sfuuid;
	}

	public void setSfuuid(String sfuuid) {
		this.sfuuid = sfuuid;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * Replaces the flag outright. No other field depends on it.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getSflx() {
		return sflx;
	}

	public void setSflx(String sflx) {
		this.sflx = sflx;
	}

	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}
}

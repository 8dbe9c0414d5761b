/*
 * Plain serializable holder for ten String values of one rating record. NsrhxModel keeps these
 * records both in its xydjs list and as a single xydj value.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

/**
 * 信用等级信息
 * 
 */
public class HxXydjModel implements Serializable {

	private String nsrmc;
	/**
	 * All fields start as null. A getter returns null for any value that was never set.
	 */
	private String djxh;
	private String pjnd;// 评级年度
	/**
	 * Result, level and type are free text. No set of allowed values is enforced here.
	 */
	private String pjjg;
	private String pjfs;// 评定方式
	private String lrrq;
	private String xgrq;
	private String pjjb;
	private String qylx;
	/**
	 * nsrsbh and nsrmc match the field names used in NsrhxModel and other models in this package.
	 */
	private String nsrsbh;

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getPjjg() {
		return pjjg;
	}

	public void setPjjg(String pjjg) {
		this.pjjg = pjjg;
	}

	public String getPjfs() {
		return pjfs;
	}

	public void setPjfs(String pjfs) {
		this.pjfs = pjfs;
	}

	public String getQylx() {
		return qylx;
	}

	public void setQylx(String qylx) {
		this.qylx = qylx;
	}

	public String getPjnd() {
		return pjnd;
	}

	public void setPjnd(String pjnd) {
		this.pjnd = pjnd;
	}

	public String getLrrq() {
		return lrrq;
	}

	public void setLrrq(String lrrq) {
		this.lrrq = lrrq;
	}

	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public String getPjjb() {
		return pjjb;
	}

	public void setPjjb(String pjjb) {
		this.pjjb = pjjb;
	}

	public String getXgrq() {
		return xgrq;
	}

	public void setXgrq(String xgrq) {
		this.xgrq = xgrq;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

}

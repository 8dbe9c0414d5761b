/*
 * Holds ten string fields with getters and setters that store values as given. NsrhxModel uses
 * this type twice, as the element of its xydjs list and as its separate xydj field, and nothing
 * ties the two together.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, any field change alters the computed ID, and older
 * serialized copies then fail to read.
 */
public class HxXydjModel implements Serializable{
	/**
	 * Every field starts as null, and no setter checks or trims its input.
	 */
	private String nsrsbh;
	private String nsrmc;
	private String pjfs;
	private String qylx;
	private String pjnd;
	private String pjjg;
	private String lrrq;
	private String djxh;
	private String pjjb;
	private String xgrq;
	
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

/*
 * Serializable holder of ten String values. Each value is read and written through a plain getter
 * and setter pair with no checks, so any of them may be null or empty. YjddsModel keeps instances
 * of it in a list.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

public class YjddModel implements Serializable{

	
	/**
	 * Fixed serialVersionUID: changing it makes streams written with the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2544249174598684551L;

	/**
	 * Every field starts as null and stays null until its setter is called.
	 */
	private String fkbz;
	private String ztdm;
	private String yjlx;
	private String yjly;
	private String uuidxh;
	private String fkfs;
	private String ddh;
	private String ydf;
	private String lrrq;
	private String xyfk;

	public String getFkbz() {
		return fkbz;
	}

	public void setFkbz(String fkbz) {
		this.fkbz = fkbz;
	}

	public String getZtdm() {
		return ztdm;
	}

	public void setZtdm(String ztdm) {
		this.ztdm = ztdm;
	}

	public String getYjlx() {
		return yjlx;
	}

	public void setYjlx(String yjlx) {
		this.yjlx = yjlx;
	}

	public String getYjly() {
		return yjly;
	}

	public void setYjly(String yjly) {
		this.yjly = yjly;
	}

	public String getUuidxh() {
		return uuidxh;
	}

	public void setUuidxh(String uuidxh) {
		this.uuidxh = uuidxh;
	}

	public String getFkfs() {
		return fkfs;
	}

	public void setFkfs(String fkfs) {
		this.fkfs = fkfs;
	}

	public String getDdh() {
		return ddh;
	}

	public void setDdh(String ddh) {
		this.ddh = ddh;
	}

	public String getYdf() {
		return ydf;
	}

	public void setYdf(String ydf) {
		this.ydf = ydf;
	}

	public String getLrrq() {
		return lrrq;
	}

	public void setLrrq(String lrrq) {
		this.lrrq = lrrq;
	}

	public String getXyfk() {
		return xyfk;
	}

	public void setXyfk(String xyfk) {
		this.xyfk = xyfk;
	}
	
	
	
	
}

/*
 * Holds one entry of seven String fields for FpyjModel's list. It does no parsing or validation,
 * so each getter returns exactly what its setter stored.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 *  发票查询附加数量model
 *
 */
public class FpyjslModel implements Serializable{
	private static final long serialVersionUID = 1861915953836498815L;
	/**
	 * The start and end pairs are independent Strings; nothing here keeps start before end.
	 */
	private String   kprqq;
	private String   kprqz;
	/**
	 * fs, je and se are text like the rest, so sums across entries require the caller to parse
	 * them.
	 */
	private String   fs;
	private String   fphmq;
	private String   fphmz;
	private String   je;
	private String   se;
	public String getKprqq() {
		return kprqq;
	}
	public void setKprqq(String kprqq) {
		this.kprqq = kprqq;
	}
	public String getKprqz() {
		return kprqz;
	}
	public void setKprqz(String kprqz) {
		this.kprqz = kprqz;
	}
	public String getFs() {
		return fs;
	}
	public void setFs(String fs) {
		this.fs = fs;
	}
	public String getFphmq() {
		return fphmq;
	}
	public void setFphmq(String fphmq) {
		this.fphmq = fphmq;
	}
	public String getFphmz() {
		return fphmz;
	}
	public void setFphmz(String fphmz) {
		this.fphmz = fphmz;
	}
	public String getJe() {
		return je;
	}
	public void setJe(String je) {
		this.je = je;
	}
	public String getSe() {
		return se;
	}
	public void setSe(String se) {
		this.se = se;
	}
	
}

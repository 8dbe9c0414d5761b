/*
 * Holds one detail row of seven String fields, each null until set. Nothing is derived or checked,
 * so fs is not computed from the start and end numbers and je is not a sum.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class FpyjxqModel implements Serializable{
	private static final long serialVersionUID = 8054108203014817611L;
	/**
	 * The start and end numbers and dates are separate Strings; no ordering between them is
	 * enforced.
	 */
	private String qsfphm;//起始发票号码
	private String mwfphm;//末尾发票号码
	private String kprqq;//开票日期起
	private String kprqz;//开票日期止
	/**
	 * Text rather than a number, so string comparison of amounts is not numeric ordering, for
	 * example "9" sorts after "10".
	 */
	private String je;//金额
	private String fs;//份数
	private String fpzlmc;//发票种类名称
	
	public String getQsfphm() {
		return qsfphm;
	}
	public void setQsfphm(String qsfphm) {
		this.qsfphm = qsfphm;
	}
	public String getMwfphm() {
		return mwfphm;
	}
	public void setMwfphm(String mwfphm) {
		this.mwfphm = mwfphm;
	}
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
	public String getJe() {
		return je;
	}
	public void setJe(String je) {
		this.je = je;
	}
	public String getFs() {
		return fs;
	}
	public void setFs(String fs) {
		this.fs = fs;
	}
	public String getFpzlmc() {
		return fpzlmc;
	}
	public void setFpzlmc(String fpzlmc) {
		this.fpzlmc = fpzlmc;
	}
}

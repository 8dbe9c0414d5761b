/*
 * Serializable bean of twelve string fields, each with a plain getter and setter and no logic.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class YjdcxmxModel implements Serializable {

	/**
	 * All fields are null until set, and setters store values unchanged.
	 */
	private static final long serialVersionUID = -1686740284099244500L;
	/**
	 * 录入日期
	 */
	private String lrrq;

	/**
	 * 操作点序号
	 */
	private String cddxh;

	/**
	 * cddxh's accessors sit between field declarations. Java allows fields to be declared after
	 * the methods that use them.
	 */
	public String getCddxh() {
		return cddxh;
	}

	public void setCddxh(String cddxh) {
		this.cddxh = cddxh;
	}

	/**
	 * 发票代码
	 */
	private String fpdm;
	/**
	 * 起始发票号
	 */
	private String qsfph;
	/**
	 * 末尾发票号
	 */
	private String mwfph;

	/**
	 * 纳税人识别号
	 */
	private String nsrsbh;

	/**
	 * 纳税人名称
	 */
	private String nsrmc;

	/**
	 * 领票类型
	 */
	private String cddlx;

	/**
	 * 领票日期起
	 */
	private String kprqq;

	/**
	 * 领票日期止
	 */
	private String kprqz;

	/**
	 * 领票人
	 */
	private String lpr;

	/**
	 * 领票状态
	 */
	private String cddzt;

	public String getLrrq() {
		return lrrq;
	}

	public void setLrrq(String lrrq) {
		this.lrrq = lrrq;
	}

	public String getFpdm() {
		return fpdm;
	}

	public void setFpdm(String fpdm) {
		this.fpdm = fpdm;
	}

	/**
	 * qsfph and mwfph are separate strings. Nothing here parses either one or checks that the
	 * start number is not above the end number.
	 */
	public String getQsfph() {
		return qsfph;
	}

	public void setQsfph(String qsfph) {
		this.qsfph = qsfph;
	}

	public String getMwfph() {
		return mwfph;
	}

	public void setMwfph(String mwfph) {
		this.mwfph = mwfph;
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

	public String getCddlx() {
		return cddlx;
	}

	public void setCddlx(String cddlx) {
		this.cddlx = cddlx;
	}

	/**
	 * kprqq and kprqz are likewise independent text, with no ordering check.
	 */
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

	public String getLpr() {
		return lpr;
	}

	public void setLpr(String lpr) {
		this.lpr = lpr;
	}

	public String getCddzt() {
		return cddzt;
	}

	public void setCddzt(String cddzt) {
		this.cddzt = cddzt;
	}

}

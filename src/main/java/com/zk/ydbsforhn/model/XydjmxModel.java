/*
 * Serializable bean of five string fields, each with a plain getter and setter.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 信用登记
 */
public class XydjmxModel implements Serializable {
	private static final long serialVersionUID = -5489646046081084611L;

	/**
	 * All fields are null until set. nd is text, so any numeric use requires parsing.
	 */
	private String nsrmc;
	private String nsrsbh;
	private String swjgmc;
	private String nd;
	private String xyjb;

	/**
	 * xyjb's accessors come before the others, but the source order of members has no effect.
	 */
	public String getXyjb() {
		return xyjb;
	}

	public void setXyjb(String xyjb) {
		this.xyjb = xyjb;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getSwjgmc() {
		return swjgmc;
	}

	public void setSwjgmc(String swjgmc) {
		this.swjgmc = swjgmc;
	}

	public String getNd() {
		return nd;
	}

	public void setNd(String nd) {
		this.nd = nd;
	}

}

/*
 * Holds two strings, a long id, two doubles and a time string, all with pass-through accessors.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 品名信息
 *
 */
public class PmmxModel implements Serializable {
	private static final long serialVersionUID = -9100411382061660662L;
	private String pmdm;
	private String pmmc;
	/**
	 * A primitive long, so an unset object reports 0.
	 */
	private long id;
	/**
	 * Both doubles default to 0.0, and the setters accept any value, including negative numbers
	 * and NaN.
	 */
	private double sl;
	private double zsl;
	/**
	 * Stored as free text; no format is enforced.
	 */
	private String time;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getPmdm() {
		return pmdm;
	}
	public void setPmdm(String pmdm) {
		this.pmdm = pmdm;
	}
	public String getPmmc() {
		return pmmc;
	}
	public void setPmmc(String pmmc) {
		this.pmmc = pmmc;
	}
	public double getSl() {
		return sl;
	}
	public void setSl(double sl) {
		this.sl = sl;
	}
	public double getZsl() {
		return zsl;
	}
	public void setZsl(double zsl) {
		this.zsl = zsl;
	}
}

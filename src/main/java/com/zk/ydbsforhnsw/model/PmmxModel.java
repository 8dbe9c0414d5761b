/*
 * Serializable holder for one item: a numeric id, a code, a name, two double values and a time
 * String.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

/**
 * 品目
 * 
 */
public class PmmxModel implements Serializable {
	private static final long serialVersionUID = -9100411382061660662L;

	/**
	 * id defaults to 0, and sl and zsl default to 0.0, so an unset numeric field cannot be told
	 * apart from a real zero.
	 */
	private long id;
	private String pmdm;
	private String pmmc;
	/**
	 * Stored as doubles, so decimals such as 0.1 are only approximate. Round before display or
	 * comparison.
	 */
	private double sl;
	private double zsl;
	/**
	 * The time is a String and is neither parsed nor checked.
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

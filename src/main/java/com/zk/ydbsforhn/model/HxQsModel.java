/*
 * Carries six string fields with plain getters and setters that store and return values unchanged;
 * NsrhxModel keeps a list of these records in qss.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so Java computes one from the class shape, and adding
 * or removing members changes it.
 */
public class HxQsModel implements Serializable{
	private String zsxmmc;
	private String skssqq;
	private String skssqz;
	private String yzfsrq;
	private String ybtse;
	private String jkqx;
	public String getZsxmmc() {
		return zsxmmc;
	}
	public void setZsxmmc(String zsxmmc) {
		this.zsxmmc = zsxmmc;
	}
	public String getSkssqq() {
		return skssqq;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}
	public String getSkssqz() {
		return skssqz;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
	public String getYzfsrq() {
		return yzfsrq;
	}
	public void setYzfsrq(String yzfsrq) {
		this.yzfsrq = yzfsrq;
	}
	public String getYbtse() {
		return ybtse;
	}
	public void setYbtse(String ybtse) {
		this.ybtse = ybtse;
	}
	public String getJkqx() {
		return jkqx;
	}
	public void setJkqx(String jkqx) {
		this.jkqx = jkqx;
	}
}

/*
 * Serializable bean holding one record of eleven string fields, each with a plain getter and
 * setter. It has no logic, so every value is stored and returned exactly as given.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class SljlcxmxModel implements Serializable {

	/** 是否反馈 */
	private String isfk;
	/**
	 * Like every field here, mqzt has no initializer, so it is null until its setter runs. No
	 * setter trims, checks format or rejects null.
	 */
	private String mqzt;
	private String slswjg;
	private String lgdh;
	private String ztdm;
	private String sqrq;
	/** 机关 */
	private String jg;
	private String ddh;
	private String uuidxh;
	private String fpzlsqqk;//  发票种类申请情况
	/**
	 * Changing this id makes instances serialized under the old id fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8853199273386827748L;

	public String getUuidxh() {
		return uuidxh;
	}

	public void setUuidxh(String uuidxh) {
		this.uuidxh = uuidxh;
	}

	public String getDdh() {
		return ddh;
	}

	public void setDdh(String ddh) {
		this.ddh = ddh;
	}

	public String getJg() {
		return jg;
	}

	public void setJg(String jg) {
		this.jg = jg;
	}

	public String getIsfk() {
		return isfk;
	}

	public void setIsfk(String isfk) {
		this.isfk = isfk;
	}

	public String getZtdm() {
		return ztdm;
	}

	public void setZtdm(String ztdm) {
		this.ztdm = ztdm;
	}

	public String getLgdh() {
		return lgdh;
	}

	public void setLgdh(String lgdh) {
		this.lgdh = lgdh;
	}

	public String getSqrq() {
		return sqrq;
	}

	public void setSqrq(String sqrq) {
		this.sqrq = sqrq;
	}

	public String getSlswjg() {
		return slswjg;
	}

	public void setSlswjg(String slswjg) {
		this.slswjg = slswjg;
	}

	public String getMqzt() {
		return mqzt;
	}

	public void setMqzt(String mqzt) {
		this.mqzt = mqzt;
	}

	public String getFpzlsqqk() {
		return fpzlsqqk;
	}

	public void setFpzlsqqk(String fpzlsqqk) {
		this.fpzlsqqk = fpzlsqqk;
	}
}

/*
 * Serializable bean of nine string fields, each with a plain getter and setter and no logic. Every
 * value is stored and returned exactly as given.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class WsjsModel implements Serializable {
	private static final long serialVersionUID = -888659824217373788L;
	/**
	 * 申报表类型
	 */
	private String sbblx;
	/**
	 * 纳税人电子档案号
	 */
	private String nsrdzdah;
	/**
	 * 申报日期
	 */
	private String sbrq;
	/**
	 * 申报期限
	 */
	private String sbqx;
	/**
	 * Like every field here, yysj is null until set and is taken as given by its setter.
	 */
	private String yysj;
	/**
	 * 合计金额
	 */
	private String ybtse;
	/**
	 * 所属日期起
	 */
	private String sssqq;
	/**
	 * 所属日期至
	 */
	private String sssqz;
	/**
	 * 凭证序号
	 */
	private String pzxh;

	public String getSbblx() {
		return sbblx;
	}

	public void setSbblx(String sbblx) {
		this.sbblx = sbblx;
	}

	public String getNsrdzdah() {
		return nsrdzdah;
	}

	public void setNsrdzdah(String nsrdzdah) {
		this.nsrdzdah = nsrdzdah;
	}

	public String getSbrq() {
		return sbrq;
	}

	public void setSbrq(String sbrq) {
		this.sbrq = sbrq;
	}

	public String getSbqx() {
		return sbqx;
	}

	public void setSbqx(String sbqx) {
		this.sbqx = sbqx;
	}

	public String getYysj() {
		return yysj;
	}

	public void setYysj(String yysj) {
		this.yysj = yysj;
	}

	/**
	 * ybtse is text, so a caller totalling amounts has to parse it.
	 */
	public String getYbtse() {
		return ybtse;
	}

	public void setYbtse(String ybtse) {
		this.ybtse = ybtse;
	}

	/**
	 * sssqq and sssqz are set separately, and nothing checks that the start precedes the end.
	 */
	public String getSssqq() {
		return sssqq;
	}

	public void setSssqq(String sssqq) {
		this.sssqq = sssqq;
	}

	public String getSssqz() {
		return sssqz;
	}

	public void setSssqz(String sssqz) {
		this.sssqz = sssqz;
	}

	public String getPzxh() {
		return pzxh;
	}

	public void setPzxh(String pzxh) {
		this.pzxh = pzxh;
	}

}

/*
 * Plain serializable holder for six text values with no logic. Amounts, dates and periods are all
 * kept as Strings, exactly as they were set, with no parsing or checks.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

/**
 * 欠税信息
 * 
 */
public class HxQsModel implements Serializable {

	private String zsxmmc;// 税种、政陈名称
	private String skssqq;// 申报期、申报时限起（纳税申报期）
	private String skssqz;// 申报时限止
	private String yzfsrq;// 已滞纳天数、逾期日期
	/**
	 * The amount is a String, so callers must parse it before doing any arithmetic.
	 */
	private String ybtse;// 欠税金额、入库金额
	private String jkqx;// 逾期时限

	/**
	 * Fields that were never set return null, not "", so display code must handle null.
	 */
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

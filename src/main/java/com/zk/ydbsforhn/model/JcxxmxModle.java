/*
 * Holds five string fields with pass-through accessors; NsrjcModel carries a list of these
 * records.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 数据校准、金税、增值税专用发票、金税机动车销售发票等
 *
 */
public class JcxxmxModle implements Serializable {
	private static final long serialVersionUID = 1142653822978807832L;
	/**
	 * The fields start as null, and no check relates fphmq to fphmz or to fpdm.
	 */
	private String fpzldm,fpzlmc,fpdm,fphmq,fphmz;
	public String getFpzldm() {
		return fpzldm;
	}
	public void setFpzldm(String fpzldm) {
		this.fpzldm = fpzldm;
	}
	public String getFpzlmc() {
		return fpzlmc;
	}
	public void setFpzlmc(String fpzlmc) {
		this.fpzlmc = fpzlmc;
	}
	public String getFpdm() {
		return fpdm;
	}
	public void setFpdm(String fpdm) {
		this.fpdm = fpdm;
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

}

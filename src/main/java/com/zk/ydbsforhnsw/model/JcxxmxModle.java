/*
 * Serializable holder for one invoice type entry: a type code and name, a code, and a start and
 * end number, all stored as Strings with no logic.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

/**
 * 纳税人票种
 * 
 */
public class JcxxmxModle implements Serializable {
	private static final long serialVersionUID = 1142653822978807832L;
	private String fpzldm;
	private String fpzlmc;
	private String fpdm;
	/**
	 * The start and end numbers are Strings, which keeps any leading zeros that a numeric type
	 * would drop.
	 */
	private String fphmq;
	private String fphmz;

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

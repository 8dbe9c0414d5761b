/*
 * Describes one list entry with seven String fields and a boolean selection flag. The String
 * fields start null; the flag starts false and is changed only through setChoose.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/*发票注销列表
 * 
 * */
public class FpyjListModel implements Serializable{
	private static final long serialVersionUID = 1002546599562345025L;
	private String fpzldm;//发票种类代码
	private String fpzlmc;//发票种类名称
	private String fpdm;//发票代码
	/**
	 * Start and end are separate Strings with no check that they form a valid range; any such
	 * check is up to the caller.
	 */
	private String fphmq;//发票号码起
	private String fphmz;//发票号码止
	/**
	 * A second start and end pair, likewise unchecked against the first pair.
	 */
	private String fpyjhmq;//发票缴销号码起
	private String fpyjhmz;//发票缴销号码止
	/**
	 * Defaults to false, so a new entry counts as not chosen.
	 */
	private boolean isChoose = false;
	public String getFpzlmc() {
		return fpzlmc;
	}
	public void setFpzlmc(String fpzlmc) {
		this.fpzlmc = fpzlmc;
	}
	public String getFpzldm() {
		return fpzldm;
	}
	public void setFpzldm(String fpzldm) {
		this.fpzldm = fpzldm;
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
	public String getFpyjhmq() {
		return fpyjhmq;
	}
	public void setFpyjhmq(String fpyjhmq) {
		this.fpyjhmq = fpyjhmq;
	}
	public String getFpyjhmz() {
		return fpyjhmz;
	}
	public void setFpyjhmz(String fpyjhmz) {
		this.fpyjhmz = fpyjhmz;
	}
	/**
	 * Named isChoose()/setChoose() under JavaBeans boolean rules, so bean and reflection tools
	 * expose this as a property named choose, not isChoose.
	 */
	public boolean isChoose() {
		return isChoose;
	}
	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}

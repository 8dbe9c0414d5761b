/*
 * Serializable holder for one invoice row made of twelve String fields, with no logic. The amount
 * and the flag fields are text, so callers must parse or compare them themselves.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

/**
 * 合作方发票列表
 * 
 */
public class HzfplbModel implements Serializable {
	/**
	 * A fixed value, so instances serialized earlier can still be read as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -7106169719373941391L;
	private String uuidxh;
	private String fpdm; // 发票代码
	private String fphm; // 发票号码
	private String zfhcrq; // 作废红冲日期
	private String fpzlmc; // 发票种类名称
	private String fpzldm; // 发票种类代码
	/**
	 * Kept as a String, so it is not rounded and has no numeric type. It must be parsed before any
	 * arithmetic.
	 */
	private String je; // 金额
	private String fjscbz; // 是否附件上传标志 10 已上传
	private String lx; // 发票类型
	private String shbz; // 审核状态
	/**
	 * The getter and setter keep the underscore, so the property name is the same as the field
	 * name.
	 */
	private String row_num;
	private String blbz;

	public String getFjscbz() {
		return fjscbz;
	}

	public void setFjscbz(String fjscbz) {
		this.fjscbz = fjscbz;
	}

	public String getFpzldm() {
		return fpzldm;
	}

	public void setFpzldm(String fpzldm) {
		this.fpzldm = fpzldm;
	}

	/**
	 * Returns null until setRow_num is called.
	 */
	public String getRow_num() {
		return row_num;
	}

	public void setRow_num(String row_num) {
		this.row_num = row_num;
	}

	public String getShbz() {
		return shbz;
	}

	public void setShbz(String shbz) {
		this.shbz = shbz;
	}

	public String getLx() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getFphm() {
		return fphm;
	}

	public void setFphm(String fphm) {
		this.fphm = fphm;
	}

	public String getUuidxh() {
		return uuidxh;
	}

	public void setUuidxh(String uuidxh) {
		this.uuidxh = uuidxh;
	}

	public String getFpdm() {
		return fpdm;
	}

	public void setFpdm(String fpdm) {
		this.fpdm = fpdm;
	}

	public String getZfhcrq() {
		return zfhcrq;
	}

	public void setZfhcrq(String zfhcrq) {
		this.zfhcrq = zfhcrq;
	}

	public String getFpzlmc() {
		return fpzlmc;
	}

	public void setFpzlmc(String fpzlmc) {
		this.fpzlmc = fpzlmc;
	}

	public String getJe() {
		return je;
	}

	public void setJe(String je) {
		this.je = je;
	}

	/**
	 * Like the other fields, blbz is null until it is set.
	 */
	public String getBlbz() {
		return blbz;
	}

	public void setBlbz(String blbz) {
		this.blbz = blbz;
	}
	
	
	
}

/*
 * Holds twelve string fields with pass-through getters and setters. Every value, je included, is
 * kept as text, so any arithmetic or comparison must parse it outside this class.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 作废、红冲
 *
 */
public class HzfplbModel implements Serializable{
	/**
	 * A fixed ID keeps serialized copies readable across edits that leave the fields compatible;
	 * changing this number makes earlier copies fail to deserialize.
	 */
	private static final long serialVersionUID = -7106169719373941391L;
	private String fpzldm;
	private String fpzlmc;
	/**
	 * The underscore carries into the accessor names getRow_num and setRow_num, so bean or JSON
	 * tools that derive property names from accessors see "row_num".
	 */
	private String row_num;
	private String lx;
	private String fphm;
	/**
	 * Kept as a String, not a number, so formatting and rounding stay as the source supplied them.
	 */
	private String je;
	private String uuidxh;
	private String fjscbz;
	private String fpdm;
	private String shbz;
	private String zfhcrq;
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
	public String getBlbz() {
		return blbz;
	}
	public void setBlbz(String blbz) {
		this.blbz = blbz;
	}
}

/*
 * Serializable bean of eleven string fields for one detail record, each with a plain getter and
 * setter and no logic. Every field is null until set, and setters accept any string without
 * checks.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/*****
 *功能:违法违章查询处罚决定书明细信息
 */
public class WfwzcxmxModel implements Serializable {
	private static final long serialVersionUID = 5341381500537586589L;
	/** 文书凭证序号*/
	private String wspzxh;
	/**纳税人识别号*/
	private String nsrsbh;
	/**填发日期*/
	private String tfrq;
	/**  责任违法违章数点代码*/
	private String zywfwzsd_dm;
	/**  业务类型*/
	private String ywlx;
	/**责任违法违章数 */
	private String zywfwzss;

	/** 违法违章状态代码*/
	private String wfwzzt_dm;
	/**  违法违章状态*/
	private String wfwzzt;
	/** 登记机关代码*/
	private String djjg_j_dm;
	/**填发机关*/
	private String tfjg;
	/** 金额*/
	private String je;

	public String getWspzxh() {
		return wspzxh;
	}

	public void setWspzxh(String wspzxh) {
		this.wspzxh = wspzxh;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getTfrq() {
		return tfrq;
	}

	public void setTfrq(String tfrq) {
		this.tfrq = tfrq;
	}

	/**
	 * Accessor names keep the field's underscores, so bean property names derived from
	 * getZywfwzsd_dm and the other _dm getters include them too.
	 */
	public String getZywfwzsd_dm() {
		return zywfwzsd_dm;
	}

	public void setZywfwzsd_dm(String zywfwzsd_dm) {
		this.zywfwzsd_dm = zywfwzsd_dm;
	}

	public String getYwlx() {
		return ywlx;
	}

	public void setYwlx(String ywlx) {
		this.ywlx = ywlx;
	}

	public String getZywfwzss() {
		return zywfwzss;
	}

	public void setZywfwzss(String zywfwzss) {
		this.zywfwzss = zywfwzss;
	}

	/**
	 * The code field and the wfwzzt text field are set separately, and nothing here keeps the two
	 * consistent.
	 */
	public String getWfwzzt_dm() {
		return wfwzzt_dm;
	}

	public void setWfwzzt_dm(String wfwzzt_dm) {
		this.wfwzzt_dm = wfwzzt_dm;
	}

	public String getWfwzzt() {
		return wfwzzt;
	}

	public void setWfwzzt(String wfwzzt) {
		this.wfwzzt = wfwzzt;
	}

	public String getDjjg_j_dm() {
		return djjg_j_dm;
	}

	public void setDjjg_j_dm(String djjg_j_dm) {
		this.djjg_j_dm = djjg_j_dm;
	}

	public String getTfjg() {
		return tfjg;
	}

	public void setTfjg(String tfjg) {
		this.tfjg = tfjg;
	}

	/**
	 * je is a string, so summing or comparing amounts requires parsing it first.
	 */
	public String getJe() {
		return je;
	}

	public void setJe(String je) {
		this.je = je;
	}
}

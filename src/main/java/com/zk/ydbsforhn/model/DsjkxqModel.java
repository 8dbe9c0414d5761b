/*
 * Serves as one detail row, made of nine String fields with a getter and a setter each, and is
 * held in DsjkModel's list. No field is converted, checked or derived from another, so each getter
 * returns exactly what its setter last stored.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 登记录入附加详情model
 * @即时交库查询用
 * @税收征管月报用
 */
public class DsjkxqModel implements Serializable{
	private static final long serialVersionUID = -2807348340849640014L;
	
	/**
	 * Every field starts null, so a row built without calling all setters returns null from the
	 * unset getters.
	 */
	private String hc;
	private String sz_dm;
	private String sz_mc;
	private String sm_mc;
	private String sm_sl;
	private String sm_dm;
	private String jsje;
	private String se;
	private String hjse;
	
	public String getHc() {
		return hc;
	}
	public void setHc(String hc) {
		this.hc = hc;
	}
	public String getSz_dm() {
		return sz_dm;
	}
	public void setSz_dm(String sz_dm) {
		this.sz_dm = sz_dm;
	}
	public String getSz_mc() {
		return sz_mc;
	}
	public void setSz_mc(String sz_mc) {
		this.sz_mc = sz_mc;
	}
	public String getSm_mc() {
		return sm_mc;
	}
	public void setSm_mc(String sm_mc) {
		this.sm_mc = sm_mc;
	}
	public String getSm_sl() {
		return sm_sl;
	}
	public void setSm_sl(String sm_sl) {
		this.sm_sl = sm_sl;
	}
	public String getSm_dm() {
		return sm_dm;
	}
	public void setSm_dm(String sm_dm) {
		this.sm_dm = sm_dm;
	}
	public String getJsje() {
		return jsje;
	}
	public void setJsje(String jsje) {
		this.jsje = jsje;
	}
	public String getSe() {
		return se;
	}
	public void setSe(String se) {
		this.se = se;
	}
	public String getHjse() {
		return hjse;
	}
	public void setHjse(String hjse) {
		this.hjse = hjse;
	}

	
}

/*
 * Holds six String fields with getters and setters, describing one entry of an attached list.
 * Nothing is validated or converted, and every field is null until set.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 附加列表model
 *
 */
public class FjlbModel implements Serializable{
	private static final long serialVersionUID = -6972246962005841835L;
	/**
	 * Stored as text, so "25" and "25.0" are different values to any string comparison a caller
	 * makes.
	 */
	private String bl;//比例如25
	private String flzl_dm;//分类种类代码
	private String bscldm;//办税处理代码
	private String bsclmc;//办税处理名称
	private String jmyy_dm;//减免原因
	/**
	 * A String, not a boolean, so callers decide what values mean and must compare by content.
	 */
	private String tjbs;//提交标识
	
	public String getTjbs() {
		return tjbs;
	}
	public void setTjbs(String tjbs) {
		this.tjbs = tjbs;
	}
	public String getBsclmc() {
		return bsclmc;
	}
	public void setBsclmc(String bsclmc) {
		this.bsclmc = bsclmc;
	}
	public String getBscldm() {
		return bscldm;
	}
	public void setBscldm(String bscldm) {
		this.bscldm = bscldm;
	}
	public String getJmyy_dm() {
		return jmyy_dm;
	}
	public void setJmyy_dm(String jmyy_dm) {
		this.jmyy_dm = jmyy_dm;
	}
	public String getBl() {
		return bl;
	}
	public void setBl(String bl) {
		this.bl = bl;
	}
	public String getFlzl_dm() {
		return flzl_dm;
	}
	public void setFlzl_dm(String flzl_dm) {
		this.flzl_dm = flzl_dm;
	}
	
}

/*
 * Holds thirteen String fields, each null until set, with a getter and setter apiece and no other
 * logic.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 个人信息变化表model
 * 
 *
 */
public class GrxxbhbbModel implements Serializable{//下行
	private String yxqq;//有效期起，
	private String swjg_dm;//税务机关代码
	private String xygs;//信息更说，
	private String xybb;//信息版本，
	private String xy_dm;//信息大项代码，
	private String yxqz;//有效期止
	private String lrrq;//录入日期
	private String lrr_dm;//录入人代码，
	private String xgrq;//修改日期
	private String xgr_dm;//修改人代码
	private String sjgsdq;//数据更新到期
	private String xy_uuid;//信息项uuid，
	private String swjgmc;//税务机关名称
	/**
	 * Accessors are not in field order; each getter returns only its own field.
	 */
	public String getYxqz() {
		return yxqz;
	}
	public void setYxqz(String yxqz) {
		this.yxqz = yxqz;
	}
	public String getSwjgmc() {
		return swjgmc;
	}
	public void setSwjgmc(String swjgmc) {
		this.swjgmc = swjgmc;
	}
	public String getXy_uuid() {
		return xy_uuid;
	}
	public void setXy_uuid(String xy_uuid) {
		this.xy_uuid = xy_uuid;
	}
	public String getSjgsdq() {
		return sjgsdq;
	}
	public void setSjgsdq(String sjgsdq) {
		this.sjgsdq = sjgsdq;
	}
	public String getLrr_dm() {
		return lrr_dm;
	}
	public void setLrr_dm(String lrr_dm) {
		this.lrr_dm = lrr_dm;
	}
	public String getXgrq() {
		return xgrq;
	}
	public void setXgrq(String xgrq) {
		this.xgrq = xgrq;
	}
	public String getXgr_dm() {
		return xgr_dm;
	}
	public void setXgr_dm(String xgr_dm) {
		this.xgr_dm = xgr_dm;
	}
	public String getLrrq() {
		return lrrq;
	}
	public void setLrrq(String lrrq) {
		this.lrrq = lrrq;
	}
	public String getYxqq() {
		return yxqq;
	}
	public void setYxqq(String yxqq) {
		this.yxqq = yxqq;
	}
	public String getSwjg_dm() {
		return swjg_dm;
	}
	public void setSwjg_dm(String swjg_dm) {
		this.swjg_dm = swjg_dm;
	}
	public String getXygs() {
		return xygs;
	}
	public void setXygs(String xygs) {
		this.xygs = xygs;
	}
	public String getXybb() {
		return xybb;
	}
	public void setXybb(String xybb) {
		this.xybb = xybb;
	}
	public String getXy_dm() {
		return xy_dm;
	}
	public void setXy_dm(String xy_dm) {
		this.xy_dm = xy_dm;
	}
}

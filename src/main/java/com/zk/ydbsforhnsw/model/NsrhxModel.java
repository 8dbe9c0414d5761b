/*
 * Serializable aggregate for one taxpayer. It holds six Strings, four lists of HxWfwzModel,
 * HxWsbModel, HxQsModel and HxHdqkModel records, and a list of HxXydjModel ratings plus a single
 * rating. It has no logic. Callers fill it through the setters or by adding to the lists.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 纳税人全资料接口
 * 
 */
public class NsrhxModel implements Serializable {
	private String nsrsbh;// 纳税人识别号
	private String nsrmc;// 纳税人名称
	private String nsrzt;// 纳税人状态
	private String qylx;// 企业类型
	
	private String sfsyxxwlqy;// 是否属于信息网络推送企业
	private String dz;// 企业基本信息.单位地址
	
	/**
	 * Each list starts empty, so a caller that only reads it gets zero items rather than a null.
	 */
	private List<HxWfwzModel> wfwzs = new ArrayList<HxWfwzModel>();// 获取纳税人的违法违章信息(税务案件)
	private List<HxWsbModel> wsbs = new ArrayList<HxWsbModel>();//争议文书
	private List<HxQsModel> qss = new ArrayList<HxQsModel>();//获取税务机关欠税信息
	private List<HxHdqkModel> hdqks = new ArrayList<HxHdqkModel>();//获取税务机关核定信息GetHdxxByNsrsbh
	
	/**
	 * The xydjs list and the single xydj are separate fields, and nothing here keeps them
	 * consistent.
	 */
	private List<HxXydjModel> xydjs = new ArrayList<HxXydjModel>();
	/**
	 * Unlike the lists, this field starts as null and stays null until setXydj is called.
	 */
	private HxXydjModel xydj;//信用等级信息--供获取信息向导使用
	
	public String getSfsyxxwlqy() {
		return sfsyxxwlqy;
	}

	public void setSfsyxxwlqy(String sfsyxxwlqy) {
		this.sfsyxxwlqy = sfsyxxwlqy;
	}

	public List<HxHdqkModel> getHdqks() {
		return hdqks;
	}

	public void setHdqks(List<HxHdqkModel> hdqks) {
		this.hdqks = hdqks;
	}

	public List<HxQsModel> getQss() {
		return qss;
	}

	public void setQss(List<HxQsModel> qss) {
		this.qss = qss;
	}

	public List<HxWsbModel> getWsbs() {
		return wsbs;
	}

	public void setWsbs(List<HxWsbModel> wsbs) {
		this.wsbs = wsbs;
	}

	public List<HxWfwzModel> getWfwzs() {
		return wfwzs;
	}

	/**
	 * Replaces the whole list reference without copying it. Passing null makes getWfwzs return
	 * null.
	 */
	public void setWfwzs(List<HxWfwzModel> wfwzs) {
		this.wfwzs = wfwzs;
	}

	public List<HxXydjModel> getXydjs() {
		return xydjs;
	}

	public void setXydjs(List<HxXydjModel> xydjs) {
		this.xydjs = xydjs;
	}

	public HxXydjModel getXydj() {
		return xydj;
	}

	public void setXydj(HxXydjModel xydj) {
		this.xydj = xydj;
	}

	public String getNsrzt() {
		return nsrzt;
	}

	public void setNsrzt(String nsrzt) {
		this.nsrzt = nsrzt;
	}

	public String getQylx() {
		return qylx;
	}

	public void setQylx(String qylx) {
		this.qylx = qylx;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}

}

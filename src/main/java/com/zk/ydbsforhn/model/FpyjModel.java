/*
 * Collects a status object, six String figures and a list of FpyjslModel entries into one
 * serializable query result. Values pass through the accessors unchanged; no field is computed
 * from the others.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.List;

/**
 *  发票查询model
 *
 */
public class FpyjModel implements Serializable{
	private static final long serialVersionUID = -1905388787044762782L;
	/**
	 *返回结果
	 */
	private ReturnStateModel returnStateModel = new ReturnStateModel();
	/**
	 *增票份数
	 */
	private String   zffp;
	/**
	 *换购份数
	 */
	private String   hzfp;
	/**
	 *增票金额
	 */
	private String   zffpje;
	/**
	 *增票日期
	 */
	private String   zffprq;
	/**
	 *换购份数金额
	 */
	private String   hzfpje;
    /**
     *换购份数日期
     */
    private String   hzfprq;
    /**
     * Not created up front, unlike the lists in the sibling models, so getFpyjList returns null
     * until setFpyjList is called and callers iterating it must check for null.
     */
    private List<FpyjslModel> fpyjList;
    
	public List<FpyjslModel> getFpyjList() {
		return fpyjList;
	}
	public void setFpyjList(List<FpyjslModel> fpyjList) {
		this.fpyjList = fpyjList;
	}
	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}
	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}
	public String getZffp() {
		return zffp;
	}
	public void setZffp(String zffp) {
		this.zffp = zffp;
	}
	public String getHzfp() {
		return hzfp;
	}
	public void setHzfp(String hzfp) {
		this.hzfp = hzfp;
	}
	public String getZffpje() {
		return zffpje;
	}
	public void setZffpje(String zffpje) {
		this.zffpje = zffpje;
	}
	public String getZffprq() {
		return zffprq;
	}
	public void setZffprq(String zffprq) {
		this.zffprq = zffprq;
	}
	public String getHzfpje() {
		return hzfpje;
	}
	public void setHzfpje(String hzfpje) {
		this.hzfpje = hzfpje;
	}
	public String getHzfprq() {
		return hzfprq;
	}
	public void setHzfprq(String hzfprq) {
		this.hzfprq = hzfprq;
	}
    
}

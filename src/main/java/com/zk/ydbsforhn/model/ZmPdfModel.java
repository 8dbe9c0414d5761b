/*
 * A serializable record for one PDF query result: six String values with getters and setters, plus
 * a list of JkModel entries. The list is created empty when the object is built, so callers can
 * append to getJks() straight away until setJks replaces it.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 证明PDF查询
 */
public class ZmPdfModel implements Serializable {
	private static final long serialVersionUID = 6721642548469286980L;
	private String pdfStr;// 返回的字符串
	private String path;// 证书的pdf路径
	private String skmc;
	private String skje;
	private String hj;
	private String ckmde;
	/**
	 * getJks hands out this same list, so changes made through the getter change this object.
	 */
	private List<JkModel> jks = new ArrayList<JkModel>();

	public String getPdfStr() {
		return pdfStr;
	}

	public void setPdfStr(String pdfStr) {
		this.pdfStr = pdfStr;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSkmc() {
		return skmc;
	}

	public void setSkmc(String skmc) {
		this.skmc = skmc;
	}

	public String getSkje() {
		return skje;
	}

	public void setSkje(String skje) {
		this.skje = skje;
	}

	public String getHj() {
		return hj;
	}

	public void setHj(String hj) {
		this.hj = hj;
	}

	public String getCkmde() {
		return ckmde;
	}

	public void setCkmde(String ckmde) {
		this.ckmde = ckmde;
	}

	public List<JkModel> getJks() {
		return jks;
	}

	public void setJks(List<JkModel> jks) {
		this.jks = jks;
	}
}

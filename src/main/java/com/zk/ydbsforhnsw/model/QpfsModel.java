/*
 * Serializable holder for six String fields. It also has a shared static map that pairs keys with
 * this class's field names.
 */
package com.zk.ydbsforhnsw.model;

import android.support.v4.util.ArrayMap;

import java.io.Serializable;

/**
 * 上门取票方式
 * 
 */
public class QpfsModel implements Serializable {

	/**
	 * Initial capacity 6 matches the six entries added below. In every entry the key and the value
	 * equal the field name.
	 */
	public static final ArrayMap<String, String> TAGS = new ArrayMap<String, String>(
			6);
	static {
		TAGS.clear();
		TAGS.put("sjr", "sjr");
		TAGS.put("sjdwmc", "sjdwmc");
		TAGS.put("sjdz", "sjdz");
		TAGS.put("lxdh", "lxdh");
		TAGS.put("yb", "yb");
		TAGS.put("qpfs", "qpfs");
	}
	/**
	 * A fixed value, so instances serialized earlier can still be read while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6841927960799402729L;
	/**
	 * Every field starts as "", so a getter returns an empty string rather than null unless a
	 * setter is passed null.
	 */
	private String sjr = "";
	private String sjdwmc = "";
	private String sjdz = "";
	private String lxdh = "";
	private String yb = "";
	
	/**
	 * qpfs is the sixth entry in TAGS, and like the others it starts as "".
	 */
	private String qpfs = "";
	public String getQpfs() {
		return qpfs;
	}

	public void setQpfs(String qpfs) {
		this.qpfs = qpfs;
	}

	public String getSjr() {
		return sjr;
	}

	public void setSjr(String sjr) {
		this.sjr = sjr;
	}

	public String getSjdwmc() {
		return sjdwmc;
	}

	public void setSjdwmc(String sjdwmc) {
		this.sjdwmc = sjdwmc;
	}

	public String getSjdz() {
		return sjdz;
	}

	public void setSjdz(String sjdz) {
		this.sjdz = sjdz;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getYb() {
		return yb;
	}

	public void setYb(String yb) {
		this.yb = yb;
	}
	
}

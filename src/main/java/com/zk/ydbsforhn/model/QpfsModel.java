/*
 * Holds six string fields, each starting as "" rather than null, and a static TAGS map that lists
 * those same six names.
 */
package com.zk.ydbsforhn.model;

import androidx.collection.ArrayMap;

import java.io.Serializable;

/**
 * 邮政快递信息
 *
 */
public class QpfsModel implements Serializable {
	private static final long serialVersionUID = 6841927960799402729L;
	/**
	 * Each of the six keys maps to the identical field name, and capacity 6 matches the entry
	 * count. The map is static, so it is shared by every instance and left out of serialization.
	 */
	public static final ArrayMap<String, String> TAGS = new ArrayMap<>(6);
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
	 * With "" as the initial value, getters return a non-null string on a fresh object; a setter
	 * given null, however, stores null.
	 */
	private String sjr = "", sjdwmc = "", sjdz = "", lxdh = "", yb = "";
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

/*
 * Holds one record of three string fields plus a list of HwmxModel detail rows, and totals detail
 * rows into two-decimal strings. getSe sums each row's getSe(), getZje sums each row's getJe(),
 * and getBhshe parses both of those strings back and subtracts the first from the second. The
 * three helpers read only the list they are given, not hwmxList.
 */
package com.zk.ydbsforhn.model;

import android.util.Log;

import androidx.collection.ArrayMap;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 货物劳务
 *
 */
public class HwlwModel implements Serializable {
	private static final long serialVersionUID = 119373057699674742L;
	/**
	 * Static, so one map is shared by every instance and is not written out on serialization;
	 * "zspm" maps to "zspmdm", while the other two keys map to themselves.
	 */
	public static final ArrayMap<String, String> TAGS = new ArrayMap<>(3);
	static {
		TAGS.clear();
		TAGS.put("zspm", "zspmdm");
		TAGS.put("zspmmc", "zspmmc");
		TAGS.put("bz", "bz");
	}

	private String zspmdm;
	private String zspmmc;
	private String bz;
	/**
	 * Starts as an empty list, so getHwmxList returns null only after setHwmxList(null).
	 */
	private List<HwmxModel> hwmxList = new ArrayList<HwmxModel>();

	public String getZspmmc() {
		return zspmmc;
	}

	public void setZspmmc(String zspmmc) {
		this.zspmmc = zspmmc;
	}

	public List<HwmxModel> getHwmxList() {
		return hwmxList;
	}

	public void setHwmxList(List<HwmxModel> hwmxList) {
		this.hwmxList = hwmxList;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getZspmdm() {
		return zspmdm;
	}

	public void setZspmdm(String zspmdm) {
		this.zspmdm = zspmdm;
	}

	/**
	 * The list must be non-null; an empty list gives "0.00". The pattern forces two decimals with
	 * no grouping, so rows of 12.5 and 0.375 sum to 12.875 and format as "12.88".
	 */
	public String getSe(List<HwmxModel> list) {
		double r = 0;
		for (int i = 0; i < list.size(); i++) {
			r += list.get(i).getSe();
		}
		DecimalFormat format = new DecimalFormat("######0.00");
		return format.format(r);
	}

	public String getZje(List<HwmxModel> list) {
		double r = 0;
		for (int i = 0; i < list.size(); i++) {
			r += list.get(i).getJe();
		}
		DecimalFormat format = new DecimalFormat("######0.00");
		return format.format(r);
	}

	/**
	 * Each total is rounded to two decimals before subtracting, so the result is, for example,
	 * "113.00" minus "13.00", which gives "100.00".
	 */
	public String getBhshe(List<HwmxModel> list) {
		double r = 0;
		try {
			r = new DecimalFormat("######0.00").parse(getZje(list)).doubleValue()
					- new DecimalFormat("######0.00").parse(getSe(list)).doubleValue();
		} catch (Exception e) {
			// On a parse failure r stays 0, so the method returns "0.00" rather than throwing.
			Log.e("HwlxModel", e.toString());
		}

		DecimalFormat format = new DecimalFormat("######0.00");
		return format.format(r);
	}
}

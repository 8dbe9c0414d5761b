/*
 * Holds a code, a name, a bz text and a list of HwmxModel entries, and works out money totals.
 * getSe and getZje each add up one double per entry and format the sum to two decimals. getBhshe
 * calls both and subtracts the results. All three read only the list passed in, not the hwmxList
 * field.
 */
package com.zk.ydbsforhnsw.model;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 分户货物列表
 * 
 */
public class HwlwModel implements Serializable {
	private static final long serialVersionUID = 119373057699674742L;

	/**
	 * Static map shared by all instances. Each key maps to a field name of this class, and only
	 * "zspm" differs from its field name.
	 */
	public static final ArrayMap<String, String> TAGS = new ArrayMap<String, String>(
			3);
	static {
		TAGS.clear();
		TAGS.put("zspm", "zspmdm");
		TAGS.put("zspmmc", "zspmmc");
		TAGS.put("bz", "bz");
	}

	private String zspmdm;
	private String zspmmc;
	private String bz;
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
	 * An empty list gives "0.00" and a null list throws. Example: se values 1.5 and 2.25 sum to
	 * 3.75, which formats as "3.75".
	 */
	public String getSe(List<HwmxModel> hwmxList) {
		double se = 0.0d;
		for (int i = 0; i < hwmxList.size(); i++) {
			se += hwmxList.get(i).getSe();
		}
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(se);
	}

	public String getZje(List<HwmxModel> hwmxList) {
		double je = 0.0d;
		for (int i = 0; i < hwmxList.size(); i++) {
			je += hwmxList.get(i).getJe();
		}
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(je);
	}

	public String getBhshe(List<HwmxModel> hwmxList) {
		double je = 0.0d;
		try {
			// The two totals are rounded to two decimals before the subtraction. Example: "100.00"
			// minus "13.00" gives "87.00". If se is larger than je, the result is negative.
			je = new DecimalFormat("######0.00").parse(getZje(hwmxList)).doubleValue()
					- new DecimalFormat("######0.00").parse(getSe(hwmxList)).doubleValue();
		} catch (Exception e) {
			// If parsing fails, je stays 0.0 and the method returns "0.00".
			Log.e("HwlxModel", e.toString());
		}
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(je);
	}
}

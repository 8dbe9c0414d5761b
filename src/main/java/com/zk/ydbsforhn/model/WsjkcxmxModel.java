/*
 * Serializable bean of eighteen string fields for one row, each with a plain getter and setter and
 * no logic. Values are stored and returned unchanged.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class WsjkcxmxModel implements Serializable{
	private static final long serialVersionUID = -1189169558548994849L;
	/**
	 * Every field is null until set, and no setter checks format or content.
	 */
	private String yzpzxh;//缴款书流水号
	private String yzpzmxxh;//缴款书子流水号
	private String yzpzzlDm;//缴款书种类代码
	/**
	 * Amounts such as yjse and ybtse are text, so any arithmetic needs the caller to parse them
	 * first.
	 */
	private String yjse;//预计税额
	private String zsxmDm;//征收项目代码
	private String zspmDm;//征收品目代码
	/**
	 * skssqq and skssqz are independent strings, and nothing ensures the start is not after the
	 * end.
	 */
	private String skssqq;//税款所属开始时间
	private String skssqz;//税款所属期截止时间
	private String ybtse;//应补退税额
	private String nssbrq;//纳税申报日期
	private String sbfsDm;//申报方式代码
	private String jkqx;//缴款期限
	/**
	 * znjLrExt and znorJfkorLxExt are not parsed here. Whatever they encode is interpreted by the
	 * code that reads them.
	 */
	private String znjLrExt;//滞纳金计算日期拓展
	private String znorJfkorLxExt;//滞纳金和缓缴利息计算规则拓展
	private String zsuuid;//征收uuid
	private String sksxDm;//税款属性代码
	private String skzlDm;//税款种类代码
	private String yzfsrq;//月征费税日

	/**
	 * yzfsrq's accessors come first although the field is declared last. Member order has no
	 * effect in Java.
	 */
	public String getYzfsrq() {
		return yzfsrq;
	}

	public void setYzfsrq(String yzfsrq) {
		this.yzfsrq = yzfsrq;
	}

	public String getYzpzxh() {
		return yzpzxh;
	}

	public void setYzpzxh(String yzpzxh) {
		this.yzpzxh = yzpzxh;
	}

	public String getYzpzmxxh() {
		return yzpzmxxh;
	}

	public void setYzpzmxxh(String yzpzmxxh) {
		this.yzpzmxxh = yzpzmxxh;
	}
	public String getYzpzzlDm() {
		return yzpzzlDm;
	}
	public void setYzpzzlDm(String yzpzzlDm) {
		this.yzpzzlDm = yzpzzlDm;
	}
	public String getYjse() {
		return yjse;
	}
	public void setYjse(String yjse) {
		this.yjse = yjse;
	}
	public String getZsxmDm() {
		return zsxmDm;
	}
	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}
	public String getZspmDm() {
		return zspmDm;
	}
	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}
	public String getSkssqq() {
		return skssqq;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}
	public String getSkssqz() {
		return skssqz;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
	public String getYbtse() {
		return ybtse;
	}
	public void setYbtse(String ybtse) {
		this.ybtse = ybtse;
	}
	public String getNssbrq() {
		return nssbrq;
	}
	public void setNssbrq(String nssbrq) {
		this.nssbrq = nssbrq;
	}
	public String getSbfsDm() {
		return sbfsDm;
	}
	public void setSbfsDm(String sbfsDm) {
		this.sbfsDm = sbfsDm;
	}
	public String getJkqx() {
		return jkqx;
	}
	public void setJkqx(String jkqx) {
		this.jkqx = jkqx;
	}
	public String getZnjLrExt() {
		return znjLrExt;
	}
	public void setZnjLrExt(String znjLrExt) {
		this.znjLrExt = znjLrExt;
	}
	public String getZnorJfkorLxExt() {
		return znorJfkorLxExt;
	}
	public void setZnorJfkorLxExt(String znorJfkorLxExt) {
		this.znorJfkorLxExt = znorJfkorLxExt;
	}
	public String getZsuuid() {
		return zsuuid;
	}
	public void setZsuuid(String zsuuid) {
		this.zsuuid = zsuuid;
	}
	public String getSksxDm() {
		return sksxDm;
	}
	public void setSksxDm(String sksxDm) {
		this.sksxDm = sksxDm;
	}
	public String getSkzlDm() {
		return skzlDm;
	}
	public void setSkzlDm(String skzlDm) {
		this.skzlDm = skzlDm;
	}
}

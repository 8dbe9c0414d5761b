/*
 * Holds registration details as Strings that all default to "", plus a status object, and turns
 * them into a request XML string. getDjxxgzXml joins a fixed element layout and passes every
 * value, including the two arguments, through escapeXml. Callers set the fields first and then
 * call getDjxxgzXml; the XML reflects the field values at that moment.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 单位登记信息model
 */
public class DwdjxxModel implements Serializable{
	private static final long serialVersionUID = -7998956426592587280L;
	/**
	 * Created at construction so callers can record status without a null check.
	 */
	private ReturnStateModel returnStateModel = new ReturnStateModel();
	/**
	 * Every field defaults to "" rather than null, so an unset field becomes an empty element such
	 * as <cyrs></cyrs> in the XML instead of the text null.
	 */
	private String nsrsbh = "";//纳税人识别号登记信息变更用
	private String nsrmc = "";//纳税人名称登记信息变更用（户名）
	private String fddbr = "";//法定代表人登记信息变更用
	private String djzclx = "";//登记注册类型登记信息变更用
	private String zcdz = "";//注册地址登记信息变更用
	private String jyfw = "";//经营范围登记信息变更用
	private String gskysj = "";//工商税务登记变更登记信息变更用
	private String scjydz = "";//生产经营地址登记信息变更用
	private String fddbrsfzlx = "";//法定代表人身份证件类型登记信息变更用（法人代表身份证类型）
	private String fddbrsfzhm = "";//法定代表人身份证件号码登记信息变更用（证件号码）
	private String fddbryddh = "";//法定代表人移动电话登记信息变更用
	private String fddbrgddh = "";//法定代表人固定电话登记信息变更用
	private String cwfzr = "";//财务负责人登记信息变更用
	private String cwfzrsfzlx = "";//财务负责人身份证件类型登记信息变更用
	private String cwfzrsfzhm = "";//财务负责人身份证件号码登记信息变更用
	private String cwfzryddh = "";//财务负责人移动电话登记信息变更用
	private String cwfzrgddh = "";//财务负责人固定号码登记信息变更用
	private String bsry = "";//办税人员登记信息变更用
	private String bsryyddh = "";//办税人员移动电话登记信息变更用
	private String bsrygddh = "";//办税人员固定电话登记信息变更用
	private String cyrs = "";//从业人数登记信息变更用（年末从业人员总数）
	private String yzbm = "";//邮政编码登记信息变更用
	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}
	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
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
	public String getFddbr() {
		return fddbr;
	}
	public void setFddbr(String fddbr) {
		this.fddbr = fddbr;
	}
	public String getDjzclx() {
		return djzclx;
	}
	public void setDjzclx(String djzclx) {
		this.djzclx = djzclx;
	}
	public String getZcdz() {
		return zcdz;
	}
	public void setZcdz(String zcdz) {
		this.zcdz = zcdz;
	}
	public String getJyfw() {
		return jyfw;
	}
	public void setJyfw(String jyfw) {
		this.jyfw = jyfw;
	}
	public String getGskysj() {
		return gskysj;
	}
	public void setGskysj(String gskysj) {
		this.gskysj = gskysj;
	}
	public String getScjydz() {
		return scjydz;
	}
	public void setScjydz(String scjydz) {
		this.scjydz = scjydz;
	}
	public String getFddbrsfzlx() {
		return fddbrsfzlx;
	}
	public void setFddbrsfzlx(String fddbrsfzlx) {
		this.fddbrsfzlx = fddbrsfzlx;
	}
	public String getFddbrsfzhm() {
		return fddbrsfzhm;
	}
	public void setFddbrsfzhm(String fddbrsfzhm) {
		this.fddbrsfzhm = fddbrsfzhm;
	}
	public String getFddbryddh() {
		return fddbryddh;
	}
	public void setFddbryddh(String fddbryddh) {
		this.fddbryddh = fddbryddh;
	}
	public String getFddbrgddh() {
		return fddbrgddh;
	}
	public void setFddbrgddh(String fddbrgddh) {
		this.fddbrgddh = fddbrgddh;
	}
	public String getCwfzr() {
		return cwfzr;
	}
	public void setCwfzr(String cwfzr) {
		this.cwfzr = cwfzr;
	}
	public String getCwfzrsfzlx() {
		return cwfzrsfzlx;
	}
	public void setCwfzrsfzlx(String cwfzrsfzlx) {
		this.cwfzrsfzlx = cwfzrsfzlx;
	}
	public String getCwfzrsfzhm() {
		return cwfzrsfzhm;
	}
	public void setCwfzrsfzhm(String cwfzrsfzhm) {
		this.cwfzrsfzhm = cwfzrsfzhm;
	}
	public String getCwfzryddh() {
		return cwfzryddh;
	}
	public void setCwfzryddh(String cwfzryddh) {
		this.cwfzryddh = cwfzryddh;
	}
	public String getCwfzrgddh() {
		return cwfzrgddh;
	}
	public void setCwfzrgddh(String cwfzrgddh) {
		this.cwfzrgddh = cwfzrgddh;
	}
	public String getBsry() {
		return bsry;
	}
	public void setBsry(String bsry) {
		this.bsry = bsry;
	}
	public String getBsryyddh() {
		return bsryyddh;
	}
	public void setBsryyddh(String bsryyddh) {
		this.bsryyddh = bsryyddh;
	}
	public String getBsrygddh() {
		return bsrygddh;
	}
	public void setBsrygddh(String bsrygddh) {
		this.bsrygddh = bsrygddh;
	}
	public String getCyrs() {
		return cyrs;
	}
	public void setCyrs(String cyrs) {
		this.cyrs = cyrs;
	}
	public String getYzbm() {
		return yzbm;
	}
	public void setYzbm(String yzbm) {
		this.yzbm = yzbm;
	}
	/**
	 * 登记信息修改請求xml
	 */
	public String getDjxxgzXml(String dlsj, String qm) {
		String xml;
		// Builds the document by string concatenation, so element order is fixed by this
		// expression. The nsrsbh field and the two arguments go into the head, and the listed
		// fields go into the content. nsrmc, fddbr, djzclx, zcdz, jyfw, gskysj and yzbm are stored
		// in the model but are not written here. The returned value is a Java String, so whoever
		// encodes it to bytes must use a charset that matches the gb2312 declaration, or a parser
		// will misread non-ASCII text.
		xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"+
				"<wap>"+
					"<head>"+
						"<nsrsbh>"+escapeXml(nsrsbh)+"</nsrsbh>"+
						"<password>"+escapeXml(dlsj)+"</password>"+
						"<qm>"+escapeXml(qm)+"</qm>"+
					"</head>"+
					"<content>"+
						"<scjydz>"+escapeXml(scjydz)+"</scjydz>"+
						"<frzjlx_dm>"+escapeXml(fddbrsfzlx)+"</frzjlx_dm>"+
						"<zjhm>"+escapeXml(fddbrsfzhm)+"</zjhm>"+
						"<fr_yddhhm>"+escapeXml(fddbryddh)+"</fr_yddhhm>"+
						"<fr_ghhm>"+escapeXml(fddbrgddh)+"</fr_ghhm>"+
						"<cwfzrmc>"+escapeXml(cwfzr)+"</cwfzrmc>"+
						"<cwfzr_zjlx_dm>"+escapeXml(cwfzrsfzlx)+"</cwfzr_zjlx_dm>"+
						"<cwfzr_zjhm>"+escapeXml(cwfzrsfzhm)+"</cwfzr_zjhm>"+
						"<cwfzr_yddhhm>"+escapeXml(cwfzryddh)+"</cwfzr_yddhhm>"+
						"<cwfzr_dhhm>"+escapeXml(cwfzrgddh)+"</cwfzr_dhhm>"+
						"<bsrmc>"+escapeXml(bsry)+"</bsrmc>"+
						"<bsr_yddhhm>"+escapeXml(bsryyddh)+"</bsr_yddhhm>"+
						"<bsr_dhhm>"+escapeXml(bsrygddh)+"</bsr_dhhm>"+
						"<cyrs>"+escapeXml(cyrs)+"</cyrs>"+
					"</content>"+
				"</wap>";
		// A new String is built on every call; no result is cached.
		return xml;
	}
	/**
	 * 转义xml特殊字符，null按字符串拼接的结果输出
	 */
	private static String escapeXml(String value) {
		// Returns the four-character text null for a null value, matching what plain concatenation
		// would produce, so a field set to null gives <cyrs>null</cyrs> rather than an empty
		// element or an exception.
		if (value == null) {
			// The parameter is typed String, so this resolves to String.valueOf(Object), which
			// returns "null" instead of throwing.
			return String.valueOf(value);
		}
		// The ampersand must be replaced first. Otherwise the & inside a later "&lt;" would be
		// escaped again, turning "a<b" into "a&amp;lt;b" instead of "a&lt;b".
		return value.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
	
}

/*
 * Holds the fields of a tax invoice issuance request, plus nested buyer, seller, line-item, pickup
 * and signature models, and turns them into request XML strings. The two getFpkjXml overloads
 * build the full issuance document. They draw on the passed model's buyer, seller and line items,
 * the login saved in the "dkuser" SharedPreferences, and static values on MyApplication. They
 * differ only in the encoding label and in where the per-row tax rate comes from. The remaining
 * builders emit short head-only documents keyed by a tax office code and, for most, a voucher
 * number. Most string values are escaped through xmlText before insertion.
 */
package com.zk.ydbsforhnsw.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zk.ydbsforhnsw.db.ScDao;
import com.zk.ydbsforhnsw.util.MyApplication;

import java.io.Serializable;
import java.text.DecimalFormat;

public class DkfpModel implements Serializable {
	/**
	 * Fixed so that serialized instances, such as those passed between Android components, stay
	 * readable after fields change.
	 */
	private static final long serialVersionUID = 7745989937403816076L;
	/**
	 * Starts as an empty string rather than null, so getClzt is non-null until a caller sets null.
	 */
	private String clzt = "";
	/**
	 * Starts as "0" until setJkzt is called.
	 */
	private String jkzt = "0";
	/**
	 * Created eagerly so getReturnStateModel returns an instance without a prior set call.
	 */
	private ReturnStateModel returnStateModel = new ReturnStateModel();
	private String frdb;// 法人代表
	private String cwfzr;// 财务负责人
	private String tbr;// 填表人
	private String bcbz;// 补充标志

	private String sqbzl;// 申请报证类

	private String bhshj;// 不含税合计

	private String dkwjgmc;// 代开委机关名称

	private String tbrsj;// 填表人手机

	private String nsrswjgdm;// 纳税人申请机关代码

	/**
	 * The nested models are created up front, so callers can fill them in place through the
	 * getters; only a setter passing null makes them null.
	 */
	private QpfsModel qpfsModel = new QpfsModel();// 领票 或 寄出

	private QzModel qzModel = new QzModel();// 签章

	private GhdwModel ghdwModel = new GhdwModel();

	private HwlwModel hwlwModel = new HwlwModel();

	private XhdwModel xhdwModel = new XhdwModel();

	private String kppzxh;// 开票凭证序号

	private String kprq;// 开票日期

	private String sfxyrgshbz;// 是否需要人工审核标志

	private String jshj;// 价税合计

	private String sfxysczmcl;// 是否需要上传证明材料

	private String ynse;

	public String getYnse() {
		return ynse;
	}

	public void setYnse(String ynse) {
		this.ynse = ynse;
	}

	private String fplx;// 发票类型

	private String bqljxssr; // 本期累计销售收入

	private String drbz; // 待入标志

	private String yjly; // 邮寄路由

	private String xh;// 序号

	public String getJkzt() {
		return jkzt;
	}

	public void setJkzt(String jkzt) {
		this.jkzt = jkzt;
	}

	public String getClzt() {
		return clzt;
	}

	public void setClzt(String clzt) {
		this.clzt = clzt;
	}

	public ReturnStateModel getReturnStateModel() {
		return returnStateModel;
	}

	public void setReturnStateModel(ReturnStateModel returnStateModel) {
		this.returnStateModel = returnStateModel;
	}

	public String getFrdb() {
		return frdb;
	}

	public void setFrdb(String frdb) {
		this.frdb = frdb;
	}

	public String getCwfzr() {
		return cwfzr;
	}

	public void setCwfzr(String cwfzr) {
		this.cwfzr = cwfzr;
	}

	public String getTbr() {
		return tbr;
	}

	public void setTbr(String tbr) {
		this.tbr = tbr;
	}

	public String getBcbz() {
		return bcbz;
	}

	public void setBcbz(String bcbz) {
		this.bcbz = bcbz;
	}

	public String getSqbzl() {
		return sqbzl;
	}

	public void setSqbzl(String sqbzl) {
		this.sqbzl = sqbzl;
	}

	public String getBhshj() {
		return bhshj;
	}

	public void setBhshj(String bhshj) {
		this.bhshj = bhshj;
	}

	public String getDkwjgmc() {
		return dkwjgmc;
	}

	public void setDkwjgmc(String dkwjgmc) {
		this.dkwjgmc = dkwjgmc;
	}

	public String getTbrsj() {
		return tbrsj;
	}

	public void setTbrsj(String tbrsj) {
		this.tbrsj = tbrsj;
	}

	public String getNsrswjgdm() {
		return nsrswjgdm;
	}

	public void setNsrswjgdm(String nsrswjgdm) {
		this.nsrswjgdm = nsrswjgdm;
	}

	public QpfsModel getQpfsModel() {
		return qpfsModel;
	}

	public void setQpfsModel(QpfsModel qpfsModel) {
		this.qpfsModel = qpfsModel;
	}

	public QzModel getQzModel() {
		return qzModel;
	}

	public void setQzModel(QzModel qzModel) {
		this.qzModel = qzModel;
	}

	public GhdwModel getGhdwModel() {
		return ghdwModel;
	}

	public void setGhdwModel(GhdwModel ghdwModel) {
		this.ghdwModel = ghdwModel;
	}

	public HwlwModel getHwlwModel() {
		return hwlwModel;
	}

	public void setHwlwModel(HwlwModel hwlwModel) {
		this.hwlwModel = hwlwModel;
	}

	public XhdwModel getXhdwModel() {
		return xhdwModel;
	}

	public void setXhdwModel(XhdwModel xhdwModel) {
		this.xhdwModel = xhdwModel;
	}

	public String getKppzxh() {
		return kppzxh;
	}

	public void setKppzxh(String kppzxh) {
		this.kppzxh = kppzxh;
	}

	public String getKprq() {
		return kprq;
	}

	public void setKprq(String kprq) {
		this.kprq = kprq;
	}

	public String getSfxyrgshbz() {
		return sfxyrgshbz;
	}

	public void setSfxyrgshbz(String sfxyrgshbz) {
		this.sfxyrgshbz = sfxyrgshbz;
	}

	public String getJshj() {
		return jshj;
	}

	public void setJshj(String jshj) {
		this.jshj = jshj;
	}

	public String getSfxysczmcl() {
		return sfxysczmcl;
	}

	public void setSfxysczmcl(String sfxysczmcl) {
		this.sfxysczmcl = sfxysczmcl;
	}

	public String getFplx() {
		return fplx;
	}

	public void setFplx(String fplx) {
		this.fplx = fplx;
	}

	public String getBqljxssr() {
		return bqljxssr;
	}

	public void setBqljxssr(String bqljxssr) {
		this.bqljxssr = bqljxssr;
	}

	public String getDrbz() {
		return drbz;
	}

	public void setDrbz(String drbz) {
		this.drbz = drbz;
	}

	public String getYjly() {
		return yjly;
	}

	public void setYjly(String yjly) {
		this.yjly = yjly;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	/**
	 * Maps each field name to itself; the capacity of 12 matches the 12 entries added in the
	 * static block.
	 */
	public static final ArrayMap<String, String> TAGS = new ArrayMap<>(12);

	static {
		// The map is new at this point, so clearing it leaves it empty, as it already was.
		TAGS.clear();
		TAGS.put("kppzxh", "kppzxh");
		TAGS.put("kprq", "kprq");
		TAGS.put("frdb", "frdb");
		TAGS.put("cwfzr", "cwfzr");
		TAGS.put("tbr", "tbr");
		TAGS.put("bcbz", "bcbz");
		TAGS.put("sqbzl", "sqbzl");
		TAGS.put("bhshj", "bhshj");
		TAGS.put("dkwjgmc", "dkwjgmc");
		TAGS.put("tbrsj", "tbrsj");
		TAGS.put("nsrswjgdm", "nsrswjgdm");
		TAGS.put("clzt", "clzt");
	}

	/**
	 * Builds the issuance request using the caller's tax rate string zsl for every row. fpjcbz
	 * must be non-null because it is compared with equals; a null throws NullPointerException.
	 */
	public String getFpkjXml(Context mContext, DkfpModel dkfpModel, String fpjcbz, String zsl, String bzxx, String ynse) {
		// Values are read from the dkfpModel argument, not from this instance's own fields.
		GhdwModel ghdwModel = dkfpModel.getGhdwModel();
		XhdwModel xhdwModel = dkfpModel.getXhdwModel();
		HwlwModel hwlwModel = dkfpModel.getHwlwModel();

		// Pattern ".00" gives two decimals and no leading zero, e.g. 12.3 becomes "12.30" and 0.5
		// becomes ".50".
		DecimalFormat df = new DecimalFormat(".00");

		// The login comes from private preferences; a missing key yields an empty string, so the
		// yhmc and password elements are empty rather than absent.
		SharedPreferences sp = mContext.getSharedPreferences("dkuser",
				Context.MODE_PRIVATE);
		String user = sp.getString("user", "");
		String password = sp.getString("password", "");
		StringBuffer sb = new StringBuffer();
		// Only labels the text as gb2312; whoever sends this string must encode the bytes to
		// match.
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		// The head's nsrsbh is the seller's swdjh, not the buyer's.
		sb.append("<nsrsbh>").append(xmlText(dkfpModel.getXhdwModel().getSwdjh()))
				.append("</nsrsbh>");
		sb.append("<sfdrjsbz>1</sfdrjsbz>");
		sb.append("<yhmc>").append(xmlText(user)).append("</yhmc>");
		sb.append("<password>").append(xmlText(password)).append("</password>");
		sb.append("</head>");
		sb.append("<fpxx>");
		sb.append("<ghfmc>").append(xmlText(ghdwModel.getDwmc())).append("</ghfmc>");
		sb.append("<ghfyhmc>").append(xmlText(ghdwModel.getKhyh())).append("</ghfyhmc>");
		sb.append("<ghfdz>").append(xmlText(ghdwModel.getDz())).append("</ghfdz>");
		sb.append("<ghfswdjh>").append(xmlText(ghdwModel.getSwdjh()))
				.append("</ghfswdjh>");
		sb.append("<ghfyhzh>").append(xmlText(ghdwModel.getYhzh())).append("</ghfyhzh>");
		sb.append("<ghfdh>").append(xmlText(ghdwModel.getDh())).append("</ghfdh>");
		sb.append("<xhdwmc>").append(xmlText(xhdwModel.getDwmc())).append("</xhdwmc>");
		sb.append("<xhdwdz>").append(xmlText(xhdwModel.getDz())).append("</xhdwdz>");
		sb.append("<xhdwdh>").append(xmlText(xhdwModel.getDh())).append("</xhdwdh>");
		sb.append("<xhdwyhzh>").append(xmlText(xhdwModel.getYhzh()))
				.append("</xhdwyhzh>");
		sb.append("<fpcjbz>1</fpcjbz>");
		// The total from getZje over the line items is appended without passing through xmlText.
		sb.append("<hj>").append(hwlwModel.getZje(hwlwModel.getHwmxList()))
				.append("</hj>");
		// 如果是专票且没有扫描二维码，则为0000
		if (fpjcbz.equals("1") && TextUtils.isEmpty(MyApplication.nsrsbh))
			sb.append("<zspm>").append("0000").append("</zspm>");
		else
			sb.append("<zspm>").append(xmlText(hwlwModel.getZspmdm() + ""))
					.append("</zspm>");
		// The caller's bzxx and the model's bz are joined with no separator, e.g. "A" and "B" give
		// "AB"; an empty bz adds nothing.
		sb.append("<bz>").append(xmlText(bzxx))
				.append(TextUtils.isEmpty(hwlwModel.getBz()) ? "" : xmlText(hwlwModel.getBz()))
				.append("</bz>");
		sb.append("<xhdwyhmc>").append(xmlText(xhdwModel.getKhyh()))
				.append("</xhdwyhmc>");
		// These tags are always written empty, whatever the matching fields hold; tbr instead
		// takes MyApplication.xingm.
		sb.append("<frdb>").append("</frdb>");
		sb.append("<cwfzr>").append("</cwfzr>");
		sb.append("<tbr>").append(xmlText(MyApplication.xingm)).append("</tbr>");
		// Fixed values, written the same on every request.
		sb.append("<bcbz>").append("2").append("</bcbz>");
		sb.append("<sqbzl>").append("zzsdk").append("</sqbzl>");
		sb.append("<bhshj>").append(hwlwModel.getBhshe(hwlwModel.getHwmxList()))
				.append("</bhshj>");
		// sehj comes from the ynse argument, not from this model's ynse field.
		sb.append("<sehj>").append(xmlText(ynse)).append("</sehj>");
		sb.append("<dkwjgmc>").append("</dkwjgmc>");
		sb.append("<tbrsj>").append("</tbrsj>");
		sb.append("<nsrswjgdm>").append("</nsrswjgdm>");
		// fplb echoes fpjcbz and also chooses the zspm and swj_dm values.
		sb.append("<fplb>").append(xmlText(fpjcbz)).append("</fplb>");
		// "0" and any value other than "1" give an empty swjg_dm. "1" takes swjgdmgr when
		// MyApplication.nsrsbh is empty and swjgdm otherwise, the same test used for zspm.
		if (fpjcbz.equals("0"))
			sb.append("<swjg_dm>").append("</swjg_dm>");
		else if (fpjcbz.equals("1")) {
			// 没有扫描二维码时用 swjgdmgr，否则用 swjgdm
			if (TextUtils.isEmpty(MyApplication.nsrsbh))
				sb.append("<swjg_dm>").append(xmlText(MyApplication.swjgdmgr))
						.append("</swjg_dm>");
			else
				sb.append("<swjg_dm>").append(xmlText(MyApplication.swjgdm))
						.append("</swjg_dm>");
		} else
			sb.append("<swjg_dm>").append("</swjg_dm>");
		sb.append("<hwxx>");
		// Writes one HWMXXX element per line item in list order; an empty list leaves an empty
		// hwxx element.
		for (int i = 0; i < hwlwModel.getHwmxList().size(); i++) {
			sb.append("<HWMXXX>");
			sb.append("<HWMC>")
					.append(xmlText(hwlwModel.getHwmxList().get(i).getHwmc()))
					.append("</HWMC>");
			sb.append("<GG>").append(xmlText(hwlwModel.getHwmxList().get(i).getGg()))
					.append("</GG>");
			sb.append("<DW>").append(xmlText(hwlwModel.getHwmxList().get(i).getJldw()))
					.append("</DW>");
			sb.append("<SL>").append(xmlText(hwlwModel.getHwmxList().get(i).getSl()))
					.append("</SL>");
			sb.append("<DJ>").append(xmlText(hwlwModel.getHwmxList().get(i).getDj()))
					.append("</DJ>");
			sb.append("<JE>").append(xmlText(hwlwModel.getHwmxList().get(i).getBhsje()))
					.append("</JE>");
			// Every row carries the same caller-supplied rate, not a per-item value.
			sb.append("<SHUIL>").append(xmlText(zsl)).append("</SHUIL>");
			// The tax goes through the ".00" format, e.g. 3.6 is written "3.60".
			sb.append("<SE>").append(df.format(hwlwModel.getHwmxList().get(i).getSe()))
					.append("</SE>");
			sb.append("<BY1>").append(xmlText(hwlwModel.getHwmxList().get(i).getDwdm()))
					.append("</BY1>");// 行业代码
			sb.append("</HWMXXX>");
		}
		sb.append("</hwxx>");
		sb.append("</fpxx>");
		sb.append("</wap>");
		return sb.toString();
	}

	/**
	 * Same document as the overload above, except that the declaration says gbk and the per-row
	 * rate is looked up from zspmdm instead of passed in.
	 */
	public String getFpkjXml(Context mContext, DkfpModel dkfpModel, String fpjcbz, String bzxx, String ynse) {
		GhdwModel ghdwModel = dkfpModel.getGhdwModel();
		XhdwModel xhdwModel = dkfpModel.getXhdwModel();
		HwlwModel hwlwModel = dkfpModel.getHwlwModel();
		DecimalFormat df = new DecimalFormat(".00");

		// Looks up the rate for the goods' zspmdm through ScDao.
		double slL = ScDao.queryZslBydm(hwlwModel.getZspmdm()).getZsl();

		// 查不到税率时默认 0.03
		if (slL == 0.0) {

			// A rate of exactly 0.0 is replaced by 0.03 before it is written into any row.
			slL = 0.03;
		}

		SharedPreferences sp = mContext.getSharedPreferences("dkuser",
				Context.MODE_PRIVATE);
		String user = sp.getString("user", "");
		String password = sp.getString("password", "");
		StringBuffer sb = new StringBuffer();
		// Labelled gbk, unlike every other builder here, so the sender must encode accordingly.
		sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>").append(xmlText(dkfpModel.getXhdwModel().getSwdjh()))
				.append("</nsrsbh>");
		sb.append("<sfdrjsbz>1</sfdrjsbz>");
		sb.append("<yhmc>").append(xmlText(user)).append("</yhmc>");
		sb.append("<password>").append(xmlText(password)).append("</password>");
		sb.append("</head>");
		sb.append("<fpxx>");
		sb.append("<ghfmc>").append(xmlText(ghdwModel.getDwmc())).append("</ghfmc>");
		sb.append("<ghfyhmc>").append(xmlText(ghdwModel.getKhyh())).append("</ghfyhmc>");
		sb.append("<ghfdz>").append(xmlText(ghdwModel.getDz())).append("</ghfdz>");
		sb.append("<ghfswdjh>").append(xmlText(ghdwModel.getSwdjh()))
				.append("</ghfswdjh>");
		sb.append("<ghfyhzh>").append(xmlText(ghdwModel.getYhzh())).append("</ghfyhzh>");
		sb.append("<ghfdh>").append(xmlText(ghdwModel.getDh())).append("</ghfdh>");
		sb.append("<xhdwmc>").append(xmlText(xhdwModel.getDwmc())).append("</xhdwmc>");
		sb.append("<xhdwdz>").append(xmlText(xhdwModel.getDz())).append("</xhdwdz>");
		sb.append("<xhdwdh>").append(xmlText(xhdwModel.getDh())).append("</xhdwdh>");
		sb.append("<xhdwyhzh>").append(xmlText(xhdwModel.getYhzh()))
				.append("</xhdwyhzh>");
		sb.append("<fpcjbz>1</fpcjbz>");
		sb.append("<hj>").append(hwlwModel.getZje(hwlwModel.getHwmxList()))
				.append("</hj>");

		// Same rule as the other overload: fplb "1" with no MyApplication.nsrsbh gives "0000";
		// otherwise the goods' zspmdm is used.
		if (fpjcbz.equals("1") && TextUtils.isEmpty(MyApplication.nsrsbh))
			sb.append("<zspm>").append("0000").append("</zspm>");
		else
			sb.append("<zspm>").append(xmlText(hwlwModel.getZspmdm() + ""))
					.append("</zspm>");
		sb.append("<bz>").append(xmlText(bzxx))
				.append(TextUtils.isEmpty(hwlwModel.getBz()) ? "" : xmlText(hwlwModel.getBz()))
				.append("</bz>");
		sb.append("<xhdwyhmc>").append(xmlText(xhdwModel.getKhyh()))
				.append("</xhdwyhmc>");
		sb.append("<frdb>").append("</frdb>");
		sb.append("<cwfzr>").append("</cwfzr>");
		sb.append("<tbr>").append(xmlText(MyApplication.xingm)).append("</tbr>");
		sb.append("<bcbz>").append("2").append("</bcbz>");
		sb.append("<sqbzl>").append("zzsdk").append("</sqbzl>");
		sb.append("<bhshj>").append(hwlwModel.getBhshe(hwlwModel.getHwmxList()))
				.append("</bhshj>");
		sb.append("<sehj>").append(xmlText(ynse)).append("</sehj>");
		sb.append("<dkwjgmc>").append("</dkwjgmc>");
		sb.append("<tbrsj>").append("</tbrsj>");
		sb.append("<nsrswjgdm>").append("</nsrswjgdm>");
		sb.append("<fplb>").append(xmlText(fpjcbz)).append("</fplb>");
		if (fpjcbz.equals("0"))
			sb.append("<swjg_dm>").append("</swjg_dm>");
		else if (fpjcbz.equals("1")) {

			if (TextUtils.isEmpty(MyApplication.nsrsbh))
				sb.append("<swjg_dm>").append(xmlText(MyApplication.swjgdmgr))
						.append("</swjg_dm>");
			else
				sb.append("<swjg_dm>").append(xmlText(MyApplication.swjgdm))
						.append("</swjg_dm>");
		} else
			sb.append("<swjg_dm>").append("</swjg_dm>");
		sb.append("<hwxx>");
		for (int i = 0; i < hwlwModel.getHwmxList().size(); i++) {
			sb.append("<HWMXXX>");
			sb.append("<HWMC>")
					.append(xmlText(hwlwModel.getHwmxList().get(i).getHwmc()))
					.append("</HWMC>");
			sb.append("<GG>").append(xmlText(hwlwModel.getHwmxList().get(i).getGg()))
					.append("</GG>");
			sb.append("<DW>").append(xmlText(hwlwModel.getHwmxList().get(i).getJldw()))
					.append("</DW>");
			sb.append("<SL>").append(xmlText(hwlwModel.getHwmxList().get(i).getSl()))
					.append("</SL>");
			sb.append("<DJ>").append(xmlText(hwlwModel.getHwmxList().get(i).getDj()))
					.append("</DJ>");
			sb.append("<JE>").append(xmlText(hwlwModel.getHwmxList().get(i).getBhsje()))
					.append("</JE>");
			// The double is appended through Double.toString, e.g. 0.03 is written "0.03", without
			// the ".00" format.
			sb.append("<SHUIL>").append(slL).append("</SHUIL>");
			sb.append("<SE>").append(df.format(hwlwModel.getHwmxList().get(i).getSe()))
					.append("</SE>");
			sb.append("<BY1>").append(xmlText(hwlwModel.getHwmxList().get(i).getDwdm()))
					.append("</BY1>");// 行业代码
			sb.append("</HWMXXX>");
		}
		sb.append("</hwxx>");
		sb.append("</fpxx>");
		sb.append("</wap>");
		return sb.toString();
	}

	/**
	 * Builds a head-only request holding the tax office code in the nsrsbh tag.
	 */
	public String getZspmXml(Context mContext, String swjgdm) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>").append(xmlText(swjgdm)).append("</nsrsbh>");
		// Here yhmc and password are fixed literals, not read from preferences as in getFpkjXml.
		sb.append("<yhmc>").append("system").append("</yhmc>");
		sb.append("<password>").append("000000").append("</password>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}

	/**
	 * Builds the pickup or mailing request: head with code and voucher number, then recipient
	 * details under sjxx.
	 */
	public String getQpfsXml(Context mContext, String swjgdm, String qpfs,
			String kppzxh, String sjr, String dzmc, String dz, String dh,
			String yb) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>").append(xmlText(swjgdm)).append("</nsrsbh>");
		sb.append("<kppzxh>").append(xmlText(kppzxh)).append("</kppzxh>");
		sb.append("<yhmc>").append("system").append("</yhmc>");
		sb.append("<password>").append("000000").append("</password>");
		sb.append("</head>");
		sb.append("<sjxx>");
		sb.append("<qpfs>").append(xmlText(qpfs)).append("</qpfs>");
		sb.append("<sjr>").append(xmlText(sjr)).append("</sjr>");
		sb.append("<sjdwmc>").append(xmlText(dzmc)).append("</sjdwmc>");
		// Commas are removed from MyApplication.szqxmc and the result is put in front of dz, e.g.
		// "X,Y" and "Z" give "XYZ".
		sb.append("<sjdz>")
				.append(xmlText(MyApplication.szqxmc.replace(",", ""))).append(xmlText(dz))
				.append("</sjdz>");
		sb.append("<lxdh>").append(xmlText(dh)).append("</lxdh>");
		sb.append("<yb>").append(xmlText(yb)).append("</yb>");
		sb.append("</sjxx>");
		sb.append("</wap>");
		return sb.toString();
	}

	/**
	 * Head-only request keyed by voucher number, with a fixed lpdzbh value.
	 */
	public String getJkXml(Context mContext, String kppzxh, String swjgdm) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>").append(xmlText(swjgdm)).append("</nsrsbh>");
		sb.append("<kppzxh>").append(xmlText(kppzxh)).append("</kppzxh>");
		sb.append("<lpdzbh>").append("0004").append("</lpdzbh>");
		sb.append("<yhmc>").append("system").append("</yhmc>");
		sb.append("<password>").append("000000").append("</password>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}

	/**
	 * Sends the signature data dzqm; the sm argument is written as the qzfs element.
	 */
	public String getBcqzXml(Context mContext, String kppzxh, String dzqm,
			String sm, String swjgdm) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>").append(xmlText(swjgdm)).append("</nsrsbh>");
		sb.append("<kppzxh>").append(xmlText(kppzxh)).append("</kppzxh>");
		sb.append("<dzqm>").append(xmlText(dzqm)).append("</dzqm>");
		sb.append("<qzfs>").append(xmlText(sm)).append("</qzfs>");
		sb.append("<yhmc>").append("system").append("</yhmc>");
		sb.append("<password>").append("000000").append("</password>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}

	/**
	 * The ym value is placed inside head, after password.
	 */
	public String getLbhqXml(Context mContext, String ym, String swjgdm) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>").append(xmlText(swjgdm)).append("</nsrsbh>");
		sb.append("<yhmc>").append("system").append("</yhmc>");
		sb.append("<password>").append("000000").append("</password>");
		sb.append("<ym>").append(xmlText(ym)).append("</ym>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}

	/**
	 * Same head as getJkXml but without the lpdzbh element.
	 */
	public String getMxhqXml(Context mContext, String kppzxh, String swjgdm) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>").append(xmlText(swjgdm)).append("</nsrsbh>");
		sb.append("<kppzxh>").append(xmlText(kppzxh)).append("</kppzxh>");
		sb.append("<yhmc>").append("system").append("</yhmc>");
		sb.append("<password>").append("000000").append("</password>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}

	/**
	 * Every interpolated value passes through here, so markup characters cannot break the
	 * document. For example, "A&B" becomes "A&amp;B". String.valueOf turns null into the text
	 * "null", which is then sent as-is.
	 */
	private static String xmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}

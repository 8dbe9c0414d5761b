/*
 * Holds the state of one request form and turns it, or values passed in by the caller, into the
 * XML request bodies that the app exchanges. Both getFpkjXml overloads build the large body. They
 * read the ghdw, xhdw and hwlw sub-models of a DkfpModel argument, the login stored in the dkuser
 * preferences, and static values on MyApplication. The two overloads differ only in the declared
 * encoding and in where each line's SHUIL value comes from. The smaller builders each wrap a few
 * arguments in the same wap/head envelope with a fixed user name and password. No builder sends or
 * parses anything; each one returns the finished document as a String, and string values pass
 * through escapeXml while literals and formatted numbers are appended directly.
 */
package com.zk.ydbsforhn.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zk.ydbsforhn.db.ScDao;
import com.zk.ydbsforhn.util.MyApplication;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Serializing an instance also writes the nested model objects held in its non-transient fields.
 * Their types must therefore be Serializable as well, or ObjectOutputStream throws
 * NotSerializableException for any one that is not null.
 */
public class DkfpModel implements Serializable {
    private static final long serialVersionUID = 7745989937403816076L;
    /**
     * Maps each of its 12 keys to an identical value, and the initial capacity of 12 matches that
     * count. The static block below fills it once, when the class loads; the clear() call runs on
     * a map that is still empty.
     */
    public static final ArrayMap<String, String> TAGS = new ArrayMap<>(12);

    static {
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
     * Starts as "0" rather than null, so getJkzt returns "0" until setJkzt is called.
     */
    private String jkzt = "0";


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

    /**
     * Starts empty rather than null, so callers of getClzt see "" before any state is set.
     */
    private String clzt = "";// 处理状态

    /**
     * This field and the ghdw, hwlw, xhdw, qpfs and qz model fields all start as fresh instances.
     * Their getters therefore return null only after a setter has been passed null.
     */
    private ReturnStateModel returnStateModel = new ReturnStateModel();

    private String frdb;// 法人代表
    private String cwfzr;// 财务负责人
    private String tbr;// 填表人
    private String bcbz;
    private String sqbzl;// 申请表种类
    private String bhshj;// 不含税合计
    private String dkwjgmc;// 代开委托机关名称
    private String tbrsj;
    private String nsrswjgdm;
    private GhdwModel ghdwModel = new GhdwModel();
    private HwlwModel hwlwModel = new HwlwModel();
    private XhdwModel xhdwModel = new XhdwModel();
    private String kppzxh;// 开票凭证序号
    private String kprq;// 开票日期
    private String sfxyrgshbz;// 是否需要人工审核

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

    private QpfsModel qpfsModel = new QpfsModel();
    private QzModel qzModel = new QzModel();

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

    public String getYnse() {
        return ynse;
    }

    public void setYnse(String ynse) {
        this.ynse = ynse;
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
     * These fields, like the other String fields without an initializer, stay null until their
     * setters are called. None of the XML builders below reads them from this instance.
     */
    private String jshj;// 价税合计
    private String sfxysczmcl;// 是否需要上传证明材料
    private String ynse;// 应纳税额
    private String fplx;// 发票类型
    private String bqljxssr;// 本期累计销售收入
    private String drbz;
    private String yjly;
    private String xh;// 序号

    /**
     * Every value goes through String.valueOf first, so null arguments come out as the literal
     * text null, not as an empty element. htmlEncode then escapes the markup characters, for
     * example "A&B" becomes "A&amp;B".
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds the request from the dkfpModel argument, not from this instance's own fields, so it
     * can be called on any DkfpModel. The per-line SHUIL text is the taxRate argument, repeated
     * unchanged on every line. fplb selects the zspm and swjg_dm branches, and because fplb.equals
     * is called on it directly, a null fplb throws NullPointerException.
     */
    public String getFpkjXml(Context context, DkfpModel dkfpModel, String fplb, String taxRate, String remark,
                             String taxTotal) {
        GhdwModel ghdw = dkfpModel.getGhdwModel();
        XhdwModel xhdw = dkfpModel.getXhdwModel();
        HwlwModel hwlw = dkfpModel.getHwlwModel();
        // The ".00" pattern has no required integer digit, so 0.5 formats as ".50" with no leading
        // zero, and 3 formats as "3.00".
        DecimalFormat df = new DecimalFormat(".00");
        // A missing key yields the "" default, so the yhmc or password element comes out empty
        // rather than holding the text null.
        SharedPreferences userPrefs = context.getSharedPreferences("dkuser", context.MODE_PRIVATE);
        String user = userPrefs.getString("user", "");
        String password = userPrefs.getString("password", "");
        StringBuffer sb = new StringBuffer();
        // Only the declared charset is named here. The returned value is a Java String, so the
        // bytes it becomes depend on how the caller encodes it.
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
        sb.append("<wap>");
        sb.append("<head>");
        // Reads the same xhdw object held in the local xhdw variable, so the head's nsrsbh and the
        // xhdw elements in fpxx describe one model.
        sb.append("<nsrsbh>").append(escapeXml(dkfpModel.getXhdwModel().getSwdjh())).append("</nsrsbh>");
        sb.append("<sfdrjsbz>").append("1").append("</sfdrjsbz>");
        sb.append("<yhmc>").append(escapeXml(user)).append("</yhmc>");
        sb.append("<password>").append(escapeXml(password)).append("</password>");
        sb.append("</head>");
        sb.append("<fpxx>");
        sb.append("<ghfmc>").append(escapeXml(ghdw.getDwmc())).append("</ghfmc>");
        sb.append("<ghfyhmc>").append(escapeXml(ghdw.getKhyh())).append("</ghfyhmc>");
        sb.append("<ghfdz>").append(escapeXml(ghdw.getDz())).append("</ghfdz>");
        sb.append("<ghfswdjh>").append(escapeXml(ghdw.getSwdjh())).append("</ghfswdjh>");
        sb.append("<ghfyhzh>").append(escapeXml(ghdw.getYhzh())).append("</ghfyhzh>");
        sb.append("<ghfdh>").append(escapeXml(ghdw.getDh())).append("</ghfdh>");
        sb.append("<xhdwmc>").append(escapeXml(xhdw.getDwmc())).append("</xhdwmc>");
        sb.append("<xhdwdz>").append(escapeXml(xhdw.getDz())).append("</xhdwdz>");
        sb.append("<xhdwdh>").append(escapeXml(xhdw.getDh())).append("</xhdwdh>");
        sb.append("<xhdwyhzh>").append(escapeXml(xhdw.getYhzh())).append("</xhdwyhzh>");
        sb.append("<fpcjbz>").append("1").append("</fpcjbz>");
        // hj is whatever getZje returns for the full line list. It is computed by HwlwModel, not
        // summed here.
        sb.append("<hj>").append(escapeXml(hwlw.getZje(hwlw.getHwmxList()))).append("</hj>");
        // For fplb "1" with no MyApplication.nsrsbh, the fixed code "0000" is sent in place of the
        // item's own code. Every other case sends hwlw.getZspmdm(), and prefixing it with "" turns
        // a number or null into text before escaping.
        if (fplb.equals("1")) {
            if (TextUtils.isEmpty(MyApplication.nsrsbh)) {
                sb.append("<zspm>").append("0000").append("</zspm>");
            } else {
                sb.append("<zspm>").append(escapeXml("" + hwlw.getZspmdm())).append("</zspm>");
            }
        } else {
            sb.append("<zspm>").append(escapeXml("" + hwlw.getZspmdm())).append("</zspm>");
        }
        // The remark and the model's own bz are joined with no separator. For example, a remark of
        // "R" and a bz of "B" produce <bz>RB</bz>, and an empty bz leaves just <bz>R</bz>.
        sb.append("<bz>").append(escapeXml(remark)).append(!TextUtils.isEmpty(hwlw.getBz()) ? escapeXml(hwlw.getBz()) : "").append("</bz>");
        sb.append("<xhdwyhmc>").append(escapeXml(xhdw.getKhyh())).append("</xhdwyhmc>");
        // frdb and cwfzr are always sent empty, whatever the matching fields of the model hold.
        sb.append("<frdb>").append("</frdb>");
        sb.append("<cwfzr>").append("</cwfzr>");
        // tbr comes from the static MyApplication.xingm, not from the model's tbr field.
        sb.append("<tbr>").append(escapeXml(MyApplication.xingm)).append("</tbr>");
        sb.append("<bcbz>").append("2").append("</bcbz>");
        sb.append("<sqbzl>").append("zzsdk").append("</sqbzl>");
        // bhshj is computed by HwlwModel from the line list. The bhshj field of the model is not
        // used.
        sb.append("<bhshj>").append(escapeXml(hwlw.getBhshe(hwlw.getHwmxList()))).append("</bhshj>");
        // sehj is the taxTotal argument as given, and it is not checked against the per-line SE
        // values written below.
        sb.append("<sehj>").append(escapeXml(taxTotal)).append("</sehj>");
        // These three elements are always empty, even though the model has fields with the same
        // names.
        sb.append("<dkwjgmc>").append("").append("</dkwjgmc>");
        sb.append("<tbrsj>").append("").append("</tbrsj>");
        sb.append("<nsrswjgdm>").append("").append("</nsrswjgdm>");
        sb.append("<fplb>").append(escapeXml(fplb)).append("</fplb>");

        // swjg_dm is empty for "0" and for any value other than "1". For "1", it falls back to
        // MyApplication.swjgdmgr when nsrsbh is empty and uses swjgdm otherwise, which mirrors the
        // zspm choice above.
        if (fplb.equals("0")) {
            sb.append("<swjg_dm>").append("").append("</swjg_dm>");
        } else if (fplb.equals("1")) {
            if (TextUtils.isEmpty(MyApplication.nsrsbh)) {
                sb.append("<swjg_dm>").append(escapeXml(MyApplication.swjgdmgr)).append("</swjg_dm>");
            } else {
                sb.append("<swjg_dm>").append(escapeXml(MyApplication.swjgdm)).append("</swjg_dm>");
            }
        } else {
            sb.append("<swjg_dm>").append("").append("</swjg_dm>");

        }
        sb.append("<hwxx>");
        // Writes one HWMXXX element per entry in the line list, in list order. An empty list
        // leaves <hwxx></hwxx> with no children.
        for (int i = 0; i < hwlw.getHwmxList().size(); i++) {
            sb.append("<HWMXXX>");
            sb.append("<HWMC>").append(escapeXml(hwlw.getHwmxList().get(i).getHwmc())).append("</HWMC>");
            sb.append("<GG>").append(escapeXml(hwlw.getHwmxList().get(i).getGg())).append("</GG>");
            sb.append("<DW>").append(escapeXml(hwlw.getHwmxList().get(i).getJldw())).append("</DW>");
            sb.append("<SL>").append(escapeXml(hwlw.getHwmxList().get(i).getSl())).append("</SL>");
            sb.append("<DJ>").append(escapeXml(hwlw.getHwmxList().get(i).getDj())).append("</DJ>");
            sb.append("<JE>").append(escapeXml(hwlw.getHwmxList().get(i).getBhsje())).append("</JE>");
            sb.append("<SHUIL>").append(escapeXml(taxRate)).append("</SHUIL>");
            // SE is formatted by df and appended without escaping. This works because the
            // formatted number holds only digits and a decimal point; for example, a se of 12.4 is
            // sent as 12.40.
            sb.append("<SE>").append(df.format(hwlw.getHwmxList().get(i).getSe())).append("</SE>");
            sb.append("<BY1>").append(escapeXml(hwlw.getHwmxList().get(i).getDwdm())).append("</BY1>");
            sb.append("</HWMXXX>");
        }
        sb.append("</hwxx>");
        sb.append("</fpxx>");
        sb.append("</wap>");
        return sb.toString();
    }

    /**
     * Works like the overload above but takes no taxRate. Each line's SHUIL is instead looked up
     * from the item code through ScDao before any XML is written, so the lookup runs even when the
     * line list is empty.
     */
    public String getFpkjXml(Context context, DkfpModel dkfpModel, String fplb, String remark,
                             String taxTotal) {
        GhdwModel ghdw = dkfpModel.getGhdwModel();
        XhdwModel xhdw = dkfpModel.getXhdwModel();
        HwlwModel hwlw = dkfpModel.getHwlwModel();
        DecimalFormat df = new DecimalFormat(".00");
        // getZsl is called directly on the query result, so a null result from queryZslBydm would
        // throw NullPointerException here.
        double zsl = ScDao.queryZslBydm(hwlw.getZspmdm()).getZsl();
        // fall back to 3% when no rate is stored for this item code
        if (zsl == 0.00) {
            zsl = 0.03;
        }
        SharedPreferences userPrefs = context.getSharedPreferences("dkuser", context.MODE_PRIVATE);
        String user = userPrefs.getString("user", "");
        String password = userPrefs.getString("password", "");
        StringBuffer sb = new StringBuffer();
        // This overload declares gbk, while every other builder in this class declares gb2312.
        sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
        sb.append("<wap>");
        sb.append("<head>");
        sb.append("<nsrsbh>").append(escapeXml(dkfpModel.getXhdwModel().getSwdjh())).append("</nsrsbh>");
        sb.append("<sfdrjsbz>").append("1").append("</sfdrjsbz>");
        sb.append("<yhmc>").append(escapeXml(user)).append("</yhmc>");
        sb.append("<password>").append(escapeXml(password)).append("</password>");
        sb.append("</head>");
        sb.append("<fpxx>");
        sb.append("<ghfmc>").append(escapeXml(ghdw.getDwmc())).append("</ghfmc>");
        sb.append("<ghfyhmc>").append(escapeXml(ghdw.getKhyh())).append("</ghfyhmc>");
        sb.append("<ghfdz>").append(escapeXml(ghdw.getDz())).append("</ghfdz>");
        sb.append("<ghfswdjh>").append(escapeXml(ghdw.getSwdjh())).append("</ghfswdjh>");
        sb.append("<ghfyhzh>").append(escapeXml(ghdw.getYhzh())).append("</ghfyhzh>");
        sb.append("<ghfdh>").append(escapeXml(ghdw.getDh())).append("</ghfdh>");
        sb.append("<xhdwmc>").append(escapeXml(xhdw.getDwmc())).append("</xhdwmc>");
        sb.append("<xhdwdz>").append(escapeXml(xhdw.getDz())).append("</xhdwdz>");
        sb.append("<xhdwdh>").append(escapeXml(xhdw.getDh())).append("</xhdwdh>");
        sb.append("<xhdwyhzh>").append(escapeXml(xhdw.getYhzh())).append("</xhdwyhzh>");
        sb.append("<fpcjbz>").append("1").append("</fpcjbz>");
        sb.append("<hj>").append(escapeXml(hwlw.getZje(hwlw.getHwmxList()))).append("</hj>");
        if (fplb.equals("1")) {
            if (TextUtils.isEmpty(MyApplication.nsrsbh)) {
                sb.append("<zspm>").append("0000").append("</zspm>");
            } else {
                sb.append("<zspm>").append(escapeXml("" + hwlw.getZspmdm())).append("</zspm>");
            }
        } else {
            sb.append("<zspm>").append(escapeXml("" + hwlw.getZspmdm())).append("</zspm>");
        }
        sb.append("<bz>").append(escapeXml(remark)).append(!TextUtils.isEmpty(hwlw.getBz()) ? escapeXml(hwlw.getBz()) : "").append("</bz>");
        sb.append("<xhdwyhmc>").append(escapeXml(xhdw.getKhyh())).append("</xhdwyhmc>");
        sb.append("<frdb>").append("</frdb>");
        sb.append("<cwfzr>").append("</cwfzr>");
        sb.append("<tbr>").append(escapeXml(MyApplication.xingm)).append("</tbr>");
        sb.append("<bcbz>").append("2").append("</bcbz>");
        sb.append("<sqbzl>").append("zzsdk").append("</sqbzl>");
        sb.append("<bhshj>").append(escapeXml(hwlw.getBhshe(hwlw.getHwmxList()))).append("</bhshj>");
        sb.append("<sehj>").append(escapeXml(taxTotal)).append("</sehj>");
        sb.append("<dkwjgmc>").append("").append("</dkwjgmc>");
        sb.append("<tbrsj>").append("").append("</tbrsj>");
        sb.append("<nsrswjgdm>").append("").append("</nsrswjgdm>");
        sb.append("<fplb>").append(escapeXml(fplb)).append("</fplb>");

        if (fplb.equals("0")) {
            sb.append("<swjg_dm>").append("").append("</swjg_dm>");
        } else if (fplb.equals("1")) {
            if (TextUtils.isEmpty(MyApplication.nsrsbh)) {
                sb.append("<swjg_dm>").append(escapeXml(MyApplication.swjgdmgr)).append("</swjg_dm>");
            } else {
                sb.append("<swjg_dm>").append(escapeXml(MyApplication.swjgdm)).append("</swjg_dm>");
            }
        } else {
            sb.append("<swjg_dm>").append("").append("</swjg_dm>");

        }
        sb.append("<hwxx>");
        for (int i = 0; i < hwlw.getHwmxList().size(); i++) {
            sb.append("<HWMXXX>");
            sb.append("<HWMC>").append(escapeXml(hwlw.getHwmxList().get(i).getHwmc())).append("</HWMC>");
            sb.append("<GG>").append(escapeXml(hwlw.getHwmxList().get(i).getGg())).append("</GG>");
            sb.append("<DW>").append(escapeXml(hwlw.getHwmxList().get(i).getJldw())).append("</DW>");
            sb.append("<SL>").append(escapeXml(hwlw.getHwmxList().get(i).getSl())).append("</SL>");
            sb.append("<DJ>").append(escapeXml(hwlw.getHwmxList().get(i).getDj())).append("</DJ>");
            sb.append("<JE>").append(escapeXml(hwlw.getHwmxList().get(i).getBhsje())).append("</JE>");
            // zsl is a double appended with Java's default text form, so the fallback writes 0.03
            // and a stored 1.0 would appear as 1.0. It is not passed through df, unlike SE.
            sb.append("<SHUIL>").append(zsl).append("</SHUIL>");
            sb.append("<SE>").append(df.format(hwlw.getHwmxList().get(i).getSe())).append("</SE>");
            sb.append("<BY1>").append(escapeXml(hwlw.getHwmxList().get(i).getDwdm())).append("</BY1>");
            sb.append("</HWMXXX>");
        }
        sb.append("</hwxx>");
        sb.append("</fpxx>");
        sb.append("</wap>");
        return sb.toString();
    }

    /**
     * Builds a head-only envelope carrying just the given nsrsbh and the fixed credentials. The
     * context argument is not read.
     */
    public String getZspmXml(Context context, String nsrsbh) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
        sb.append("<wap>");
        sb.append("<head>");
        sb.append("<nsrsbh>").append(escapeXml(nsrsbh)).append("</nsrsbh>");
        // The same fixed yhmc and password literals appear in every builder below, unlike
        // getFpkjXml, which uses the stored login.
        sb.append("<yhmc>").append("system").append("</yhmc>");
        sb.append("<password>").append("000000").append("</password>");
        sb.append("</head>");
        sb.append("</wap>");
        return sb.toString();
    }

    /**
     * Puts nsrsbh and kppzxh in the head and the qpfs and recipient fields in sjxx. Each argument
     * is escaped separately, so null arguments become the text null.
     */
    public String getQpfsXml(Context context, String nsrsbh, String qpfs, String kppzxh, String sjr, String sjdwmc,
                             String sjdz, String lxdh, String yb) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
        sb.append("<wap>");
        sb.append("<head>");
        sb.append("<nsrsbh>").append(escapeXml(nsrsbh)).append("</nsrsbh>");
        sb.append("<kppzxh>").append(escapeXml(kppzxh)).append("</kppzxh>");
        sb.append("<yhmc>").append("system").append("</yhmc>");
        sb.append("<password>").append("000000").append("</password>");
        sb.append("</head>");
        sb.append("<sjxx>");
        sb.append("<qpfs>").append(escapeXml(qpfs)).append("</qpfs>");
        sb.append("<sjr>").append(escapeXml(sjr)).append("</sjr>");
        sb.append("<sjdwmc>").append(escapeXml(sjdwmc)).append("</sjdwmc>");
        // The address is MyApplication.szqxmc with its commas removed, followed directly by sjdz.
        // For example, "A,B" and "C" give <sjdz>ABC</sjdz>. A null szqxmc throws
        // NullPointerException at replace, before anything is appended.
        sb.append("<sjdz>").append(escapeXml(MyApplication.szqxmc.replace(",", ""))).append(escapeXml(sjdz)).append("</sjdz>");
        sb.append("<lxdh>").append(escapeXml(lxdh)).append("</lxdh>");
        sb.append("<yb>").append(escapeXml(yb)).append("</yb>");
        sb.append("</sjxx>");
        sb.append("</wap>");
        return sb.toString();
    }

    /**
     * Sends kppzxh with a fixed lpdzbh literal of "0004", and that value does not depend on any
     * argument.
     */
    public String getJkXml(Context context, String kppzxh, String nsrsbh) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
        sb.append("<wap>");
        sb.append("<head>");
        sb.append("<nsrsbh>").append(escapeXml(nsrsbh)).append("</nsrsbh>");
        sb.append("<kppzxh>").append(escapeXml(kppzxh)).append("</kppzxh>");
        sb.append("<lpdzbh>").append("0004").append("</lpdzbh>");
        sb.append("<yhmc>").append("system").append("</yhmc>");
        sb.append("<password>").append("000000").append("</password>");
        sb.append("</head>");
        sb.append("</wap>");
        return sb.toString();
    }

    /**
     * dzqm and qzfs are escaped and placed in the head alongside kppzxh. The builder does not
     * check the length or format of the dzqm text.
     */
    public String getBcqzXml(Context context, String kppzxh, String dzqm, String qzfs, String nsrsbh) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
        sb.append("<wap>");
        sb.append("<head>");
        sb.append("<nsrsbh>").append(escapeXml(nsrsbh)).append("</nsrsbh>");
        sb.append("<kppzxh>").append(escapeXml(kppzxh)).append("</kppzxh>");
        sb.append("<dzqm>").append(escapeXml(dzqm)).append("</dzqm>");
        sb.append("<qzfs>").append(escapeXml(qzfs)).append("</qzfs>");
        sb.append("<yhmc>").append("system").append("</yhmc>");
        sb.append("<password>").append("000000").append("</password>");
        sb.append("</head>");
        sb.append("</wap>");
        return sb.toString();
    }

    /**
     * Unlike the other head-only builders, this one places ym after the credentials rather than
     * before them.
     */
    public String getLbhqXml(Context context, String ym, String nsrsbh) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
        sb.append("<wap>");
        sb.append("<head>");
        sb.append("<nsrsbh>").append(escapeXml(nsrsbh)).append("</nsrsbh>");
        sb.append("<yhmc>").append("system").append("</yhmc>");
        sb.append("<password>").append("000000").append("</password>");
        sb.append("<ym>").append(escapeXml(ym)).append("</ym>");
        sb.append("</head>");
        sb.append("</wap>");
        return sb.toString();
    }

    /**
     * Produces the same head as getJkXml minus the lpdzbh element: nsrsbh, kppzxh and the fixed
     * credentials.
     */
    public String getMxhqXml(Context context, String kppzxh, String nsrsbh) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
        sb.append("<wap>");
        sb.append("<head>");
        sb.append("<nsrsbh>").append(escapeXml(nsrsbh)).append("</nsrsbh>");
        sb.append("<kppzxh>").append(escapeXml(kppzxh)).append("</kppzxh>");
        sb.append("<yhmc>").append("system").append("</yhmc>");
        sb.append("<password>").append("000000").append("</password>");
        sb.append("</head>");
        sb.append("</wap>");
        return sb.toString();
    }
}

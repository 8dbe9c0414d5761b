/*
 * Serializable response bean that combines two sets of status strings, a list of QyqcxxModel
 * entries and a flat group of personal and identity-document fields, all held as Strings. The list
 * starts as an empty ArrayList while every String starts null, so a freshly built object yields an
 * empty list but null status values. Each scanned-image field has a matching _path field; the two
 * are independent, so setting an image value never fills or clears its path and callers must keep
 * both in step. Accessors mirror the field names exactly, so bean-style property names match the
 * fields.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A fixed serialVersionUID is declared, so compatible field additions keep older serialized forms
 * readable; altering this number makes them unreadable.
 */
public class CxjwhqyModel implements Serializable {
    private static final long serialVersionUID = 328352183327214531L;
    /**
     * returncode/returnmessage and rtnCode/rtnMessage are two separate status pairs with no link
     * between them; a caller checking only one pair ignores whatever was set on the other.
     */
    private String returncode;
    private String returnmessage;
    private String rtnCode;
    private String rtnMessage;
    private List<QyqcxxModel> list = new ArrayList<>();

    private String bsrxm;               //报送人姓名
    /**
     * The several code fields are stored as raw String codes; nothing in this class maps them to
     * display names or checks them against a code table.
     */
    private String sfzjlxDm;                   //身份证件类型代码
    private String sfzjhm;               //身份证件号码
    private String dz;                  //地址
    private String dqzzd;                 //当前住址地
    private String lxdh;                   //联系电话
    /**
     * Three separate numbered fields hold mobile numbers rather than a list, so a fourth number
     * has nowhere to go without a new field.
     */
    private String ydhm1;                 //移动号码 1
    private String ydhm2;                 //移动号码 2
    private String ydhm3;                 //移动号码 3
    private String dzyx;                  //电子邮箱
    private String xbDm;                  //性别代码
    private String mzDm;                  //民族代码
    private String gjDm;                  //国籍代码
    /**
     * csrq, yxqq and yxqz are plain Strings with no format enforced, so keeping yxqq earlier than
     * yxqz is left to callers.
     */
    private String csrq;                 //出生日期
    private String fjjg;               //发证机关
    private String yxqq;                  //有效期起
    private String yxqz;                 //有效期止
    private String xlDm;                 //学历代码
    private String zyDm;                  //职业代码
    private String dljgbz;                 //独立机构标志
    /**
     * zjznr, ccznr, zjzmz and zjfmz each hold String content rather than bytes, so binary image
     * data must already be encoded as text before it is set.
     */
    private String zjznr;                   //证件正面扫描件
    private String zjznr_path;                   //证件正面扫描件路径
    private String ccznr;                   //存储证件反面扫描件
    private String ccznr_path;                   //存储证件反面扫描件路径
    private String zjzmz;                   //证件正面照片数据流
    private String zjzmz_path;                   //证件正面照片路径
    private String zjfmz;                   //证件反面照片数据流
    private String zjfmz_path;                   //证件反面照片路径
    private String bz;                   //备注
    private String swjgDm;                  //税务机关代码


    public String getBsrxm() {
        return bsrxm;
    }

    public void setBsrxm(String bsrxm) {
        this.bsrxm = bsrxm;
    }

    public String getSfzjlxDm() {
        return sfzjlxDm;
    }

    public void setSfzjlxDm(String sfzjlxDm) {
        this.sfzjlxDm = sfzjlxDm;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public String getDqzzd() {
        return dqzzd;
    }

    public void setDqzzd(String dqzzd) {
        this.dqzzd = dqzzd;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getYdhm1() {
        return ydhm1;
    }

    public void setYdhm1(String ydhm1) {
        this.ydhm1 = ydhm1;
    }

    public String getYdhm2() {
        return ydhm2;
    }

    public void setYdhm2(String ydhm2) {
        this.ydhm2 = ydhm2;
    }

    public String getYdhm3() {
        return ydhm3;
    }

    public void setYdhm3(String ydhm3) {
        this.ydhm3 = ydhm3;
    }

    public String getDzyx() {
        return dzyx;
    }

    public void setDzyx(String dzyx) {
        this.dzyx = dzyx;
    }

    public String getXbDm() {
        return xbDm;
    }

    public void setXbDm(String xbDm) {
        this.xbDm = xbDm;
    }

    public String getMzDm() {
        return mzDm;
    }

    public void setMzDm(String mzDm) {
        this.mzDm = mzDm;
    }

    public String getGjDm() {
        return gjDm;
    }

    public void setGjDm(String gjDm) {
        this.gjDm = gjDm;
    }

    public String getCsrq() {
        return csrq;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public String getFjjg() {
        return fjjg;
    }

    public void setFjjg(String fjjg) {
        this.fjjg = fjjg;
    }

    public String getYxqq() {
        return yxqq;
    }

    public void setYxqq(String yxqq) {
        this.yxqq = yxqq;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }

    public String getXlDm() {
        return xlDm;
    }

    public void setXlDm(String xlDm) {
        this.xlDm = xlDm;
    }

    public String getZyDm() {
        return zyDm;
    }

    public void setZyDm(String zyDm) {
        this.zyDm = zyDm;
    }

    public String getDljgbz() {
        return dljgbz;
    }

    public void setDljgbz(String dljgbz) {
        this.dljgbz = dljgbz;
    }

    public String getZjznr() {
        return zjznr;
    }

    public void setZjznr(String zjznr) {
        this.zjznr = zjznr;
    }

    public String getCcznr() {
        return ccznr;
    }

    public void setCcznr(String ccznr) {
        this.ccznr = ccznr;
    }

    public String getZjzmz() {
        return zjzmz;
    }

    public void setZjzmz(String zjzmz) {
        this.zjzmz = zjzmz;
    }

    public String getZjfmz() {
        return zjfmz;
    }

    public void setZjfmz(String zjfmz) {
        this.zjfmz = zjfmz;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getSwjgDm() {
        return swjgDm;
    }

    public void setSwjgDm(String swjgDm) {
        this.swjgDm = swjgDm;
    }

    /**
     * The rtnCode accessors use camel case while the returncode accessors are all lower case, so
     * the bean property names differ: rtnCode versus returncode.
     */
    public String getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getRtnMessage() {
        return rtnMessage;
    }

    public void setRtnMessage(String rtnMessage) {
        this.rtnMessage = rtnMessage;
    }

    public String getReturncode() {
        return returncode;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    public String getReturnmessage() {
        return returnmessage;
    }

    public void setReturnmessage(String returnmessage) {
        this.returnmessage = returnmessage;
    }

    /**
     * Returns the live list, so items added through the result change this model.
     */
    public List<QyqcxxModel> getList() {
        return list;
    }

    /**
     * Stores the caller's reference without copying, so later edits by the caller show up here,
     * and a null passed in is returned as-is by getList.
     */
    public void setList(List<QyqcxxModel> list) {
        this.list = list;
    }

    /**
     * The _path accessors sit after the list accessors rather than beside their content fields;
     * each still reads and writes only its own field.
     */
    public String getZjznr_path() {
        return zjznr_path;
    }

    public void setZjznr_path(String zjznr_path) {
        this.zjznr_path = zjznr_path;
    }

    public String getCcznr_path() {
        return ccznr_path;
    }

    public void setCcznr_path(String ccznr_path) {
        this.ccznr_path = ccznr_path;
    }

    public String getZjzmz_path() {
        return zjzmz_path;
    }

    public void setZjzmz_path(String zjzmz_path) {
        this.zjzmz_path = zjzmz_path;
    }

    public String getZjfmz_path() {
        return zjfmz_path;
    }

    public void setZjfmz_path(String zjfmz_path) {
        this.zjfmz_path = zjfmz_path;
    }
}

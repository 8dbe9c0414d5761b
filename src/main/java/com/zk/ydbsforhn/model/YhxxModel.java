/*
 * Serializable bean of eight string fields, each with a plain getter and setter and no logic.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class YhxxModel implements Serializable {

    /**
     * 实体类，基本信息Model
     */
    private static final long serialVersionUID = -9196535056452898867L;
    /**
     * Every field starts null, and setters store whatever they receive without trimming or format
     * checks.
     */
    private String nsrsbh;// 纳税识别号
    /**
     * sbmm and jxhmm, like all fields, are non-transient, so they are written out whenever an
     * instance is serialized.
     */
    private String sbmm;// 纳税密码
    private String nsrmc;// 纳税人名称
    private String xingm;// 姓名
    private String dhhm;// 电话号码
    /**
     * jxh and jxhmm are set independently, and nothing ties one to the other.
     */
    private String jxh;// 金税卡 设备卡号
    private String jxhmm;// 金税卡 设备卡号密码
    private String diz;// 地址

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getSbmm() {
        return sbmm;
    }

    public void setSbmm(String sbmm) {
        this.sbmm = sbmm;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getXingm() {
        return xingm;
    }

    public void setXingm(String xingm) {
        this.xingm = xingm;
    }

    public String getDhhm() {
        return dhhm;
    }

    public void setDhhm(String dhhm) {
        this.dhhm = dhhm;
    }

    public String getJxh() {
        return jxh;
    }

    public void setJxh(String jxh) {
        this.jxh = jxh;
    }

    public String getJxhmm() {
        return jxhmm;
    }

    public void setJxhmm(String jxhmm) {
        this.jxhmm = jxhmm;
    }

    public String getDiz() {
        return diz;
    }

    public void setDiz(String diz) {
        this.diz = diz;
    }

}

/*
 * Serializable row bean used as the element type of DkcxModel's list. Almost every attribute is a
 * String copied in and out unchanged, including the amount fields se and jshj, which are never
 * parsed to numbers here. The one exception is choose, a boolean that defaults to false and is
 * read through isChoose. No field depends on another, and every String stays null until set.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class DkcxmxModel implements Serializable {
    /**
     * This serialVersionUID value must stay fixed for older serialized rows to keep deserializing
     * after compatible field additions.
     */
    private static final long serialVersionUID = 2899810820530224851L;

    private String sqrq;
    private String fplb;
    private String kppzxh;
    private String ghfnsrsbh;
    private String ghfnsrmc;
    /**
     * Amounts are Strings, so summing se across rows needs parsing: "1.50" and "2.25" become 3.75
     * only after a conversion such as new BigDecimal, while string concatenation would give
     * "1.502.25".
     */
    private String se;//税额
    private String jshj;//价税合计
    private String jkzt;//发票校验状态
    private String drbz;//抵扣标志
    private String slbz;//受理标志
    private String byslyy;//不予受理原因
    private String fpkjzt;//发票开具状态
    private String qpfs;//发票切片方式
    /**
     * Initialized explicitly to false, which matches the Java default for boolean; it stays false
     * after construction until setChoose runs, and it is serialized along with the other fields.
     */
    private boolean choose = false;
    /**
     * sqbztdm and sqbztmc are separate fields; setting one never updates the other.
     */
    private String sqbztdm;
    private String sqbztmc;
    private String ddh;
    private String jg;
    private String isfk;
    private String xyscdd;
    private String swjgdm;
    private String zfbz;

    public String getKppzxh() {
        return kppzxh;
    }

    public void setKppzxh(String kppzxh) {
        this.kppzxh = kppzxh;
    }

    public String getSqrq() {
        return sqrq;
    }

    public void setSqrq(String sqrq) {
        this.sqrq = sqrq;
    }

    public String getGhfnsrsbh() {
        return ghfnsrsbh;
    }

    public void setGhfnsrsbh(String ghfnsrsbh) {
        this.ghfnsrsbh = ghfnsrsbh;
    }

    public String getGhfnsrmc() {
        return ghfnsrmc;
    }

    public void setGhfnsrmc(String ghfnsrmc) {
        this.ghfnsrmc = ghfnsrmc;
    }

    public String getJshj() {
        return jshj;
    }

    public void setJshj(String jshj) {
        this.jshj = jshj;
    }

    public String getFpkjzt() {
        return fpkjzt;
    }

    public void setFpkjzt(String fpkjzt) {
        this.fpkjzt = fpkjzt;
    }

    public String getQpfs() {
        return qpfs;
    }

    public void setQpfs(String qpfs) {
        this.qpfs = qpfs;
    }

    public String getFplb() {
        return fplb;
    }

    public void setFplb(String fplb) {
        this.fplb = fplb;
    }

    public String getSwjgdm() {
        return swjgdm;
    }

    public void setSwjgdm(String swjgdm) {
        this.swjgdm = swjgdm;
    }

    public String getZfbz() {
        return zfbz;
    }

    public void setZfbz(String zfbz) {
        this.zfbz = zfbz;
    }

    public String getSe() {
        return se;
    }

    public void setSe(String se) {
        this.se = se;
    }

    public String getJkzt() {
        return jkzt;
    }

    public void setJkzt(String jkzt) {
        this.jkzt = jkzt;
    }

    public String getDrbz() {
        return drbz;
    }

    public void setDrbz(String drbz) {
        this.drbz = drbz;
    }

    public String getSlbz() {
        return slbz;
    }

    public void setSlbz(String slbz) {
        this.slbz = slbz;
    }

    public String getByslyy() {
        return byslyy;
    }

    public void setByslyy(String byslyy) {
        this.byslyy = byslyy;
    }

    public String getSqbztmc() {
        return sqbztmc;
    }

    public void setSqbztmc(String sqbztmc) {
        this.sqbztmc = sqbztmc;
    }

    public String getSqbztdm() {
        return sqbztdm;
    }

    public void setSqbztdm(String sqbztdm) {
        this.sqbztdm = sqbztdm;
    }

    /**
     * Named isChoose rather than getChoose, following the JavaBeans pattern for boolean
     * properties, so bean-style tools see a property named choose.
     */
    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getDdh() {
        return ddh;
    }

    public void setDdh(String ddh) {
        this.ddh = ddh;
    }

    public String getJg() {
        return jg;
    }

    public void setJg(String jg) {
        this.jg = jg;
    }

    public String getIsfk() {
        return isfk;
    }

    public void setIsfk(String isfk) {
        this.isfk = isfk;
    }

    public String getXyscdd() {
        return xyscdd;
    }

    public void setXyscdd(String xyscdd) {
        this.xyscdd = xyscdd;
    }
}

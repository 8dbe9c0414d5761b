/*
 * Serializable bean of taxpayer registration details: fifteen string properties, each with a plain
 * getter and setter and no validation, conversion or derived value. Every property starts null and
 * keeps whatever text a caller sets. Code, number and name fields are all handled as strings, and
 * any check on their format is left to callers.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

public class QyqcxxModel implements Serializable {
    /**
     * Fixed stream version; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -1782266057858619665L;

    private String djxh;// 登记序号
    private String nsrsbh;// 纳税人识别号
    private String nsrmc;// 纳税人名称
    private String gdslxDm;// 归档税类型
    private String ssdabh;// 税收档案号
    private String kzztdjlxDm;// 控制主体登记类型代码
    private String djzclxDm;// 登记注册类型
    private String fddbrxm;// 法定代表人姓名
    /**
     * The document type code and number are separate fields; nothing here keeps them consistent
     * with each other.
     */
    private String fddbrsfzjlxDm;// 证件类型代码
    private String fddbrsfzjhm;// 证件号码
    private String nsrztDm;// 纳税人状态代码
    private String hyDm;// 行业代码
    private String zfjglxDm;// 征收机关类型代码
    private String zgswjDm;// 主管税务机关代码
    private String zgswskfjDm;// 主管税务所（科、分局）代码


    /**
     * Accessors return the stored reference directly; a property never set returns null.
     */
    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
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

    public String getGdslxDm() {
        return gdslxDm;
    }

    public void setGdslxDm(String gdslxDm) {
        this.gdslxDm = gdslxDm;
    }

    public String getSsdabh() {
        return ssdabh;
    }

    public void setSsdabh(String ssdabh) {
        this.ssdabh = ssdabh;
    }

    public String getKzztdjlxDm() {
        return kzztdjlxDm;
    }

    public void setKzztdjlxDm(String kzztdjlxDm) {
        this.kzztdjlxDm = kzztdjlxDm;
    }

    public String getDjzclxDm() {
        return djzclxDm;
    }

    public void setDjzclxDm(String djzclxDm) {
        this.djzclxDm = djzclxDm;
    }

    public String getFddbrxm() {
        return fddbrxm;
    }

    public void setFddbrxm(String fddbrxm) {
        this.fddbrxm = fddbrxm;
    }

    public String getFddbrsfzjlxDm() {
        return fddbrsfzjlxDm;
    }

    public void setFddbrsfzjlxDm(String fddbrsfzjlxDm) {
        this.fddbrsfzjlxDm = fddbrsfzjlxDm;
    }

    public String getFddbrsfzjhm() {
        return fddbrsfzjhm;
    }

    public void setFddbrsfzjhm(String fddbrsfzjhm) {
        this.fddbrsfzjhm = fddbrsfzjhm;
    }

    public String getNsrztDm() {
        return nsrztDm;
    }

    public void setNsrztDm(String nsrztDm) {
        this.nsrztDm = nsrztDm;
    }

    public String getHyDm() {
        return hyDm;
    }

    public void setHyDm(String hyDm) {
        this.hyDm = hyDm;
    }

    public String getZfjglxDm() {
        return zfjglxDm;
    }

    public void setZfjglxDm(String zfjglxDm) {
        this.zfjglxDm = zfjglxDm;
    }

    public String getZgswjDm() {
        return zgswjDm;
    }

    public void setZgswjDm(String zgswjDm) {
        this.zgswjDm = zgswjDm;
    }

    public String getZgswskfjDm() {
        return zgswskfjDm;
    }

    public void setZgswskfjDm(String zgswskfjDm) {
        this.zgswskfjDm = zgswskfjDm;
    }
}

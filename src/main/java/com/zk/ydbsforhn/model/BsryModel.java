/*
 * Serializable bean holding one account's String attributes, every field null until its setter
 * runs; no field depends on another and setters store values unchanged. The type and user_type
 * fields are kept separately, as are uuid and sfuuid, so callers must choose which one to read.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; changing the
 * fields changes it and earlier serialized instances can no longer be read.
 */
public class BsryModel implements Serializable {
    private String type;            //账户类型
    private String nsrmc;            //名称
    private String nsrsbh;            //纳税人识别号
    private String pwd;             //密码
    private String djxh;                //登记序号
    private String uuid;            //纳税人登录的
    private String swjg_dm;
    private String sfuuid;          //用户民uuid
    private String xm;              //姓名
    private String sfzjhm;
    private String sjhm;            //手机号码
    private String user_type;
    private String sflx;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Accessors for swjg_dm keep the underscore, so bean property lookup uses the name swjg_dm;
     * user_type follows the same pattern.
     */
    public String getSwjg_dm() {
        return swjg_dm;
    }

    public void setSwjg_dm(String swjg_dm) {
        this.swjg_dm = swjg_dm;
    }

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSfuuid() {
        return sfuuid;
    }

    public void setSfuuid(String sfuuid) {
        this.sfuuid = sfuuid;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getSflx() {
        return sflx;
    }

    public void setSflx(String sflx) {
        this.sflx = sflx;
    }
}

/*
 * Serializable record of the djxh, nsrsbh, nsrmc, pjnd, pjjg, pjfs and pjjb strings plus a nested
 * ReturnStateModel. djxh can be set but has no getter here. Serializing an instance also
 * serializes its non-null returnStateModel, so that type must itself be Serializable or Java
 * serialization throws NotSerializableException.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class XydjpdModel implements Serializable {
    private String djxh;
    private String nsrsbh;
    private String nsrmc;
    private String pjnd;
    private String pjjg;
    private String pjfs;
    private String pjjb;
    private ReturnStateModel returnStateModel;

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

    public String getPjnd() {
        return pjnd;
    }

    public void setPjnd(String pjnd) {
        this.pjnd = pjnd;
    }

    public String getPjjg() {
        return pjjg;
    }

    public void setPjjg(String pjjg) {
        this.pjjg = pjjg;
    }

    public String getPjfs() {
        return pjfs;
    }

    public void setPjfs(String pjfs) {
        this.pjfs = pjfs;
    }

    public String getPjjb() {
        return pjjb;
    }

    public void setPjjb(String pjjb) {
        this.pjjb = pjjb;
    }

    public ReturnStateModel getReturnStateModel() {
        return returnStateModel;
    }

    public void setReturnStateModel(ReturnStateModel returnStateModel) {
        this.returnStateModel = returnStateModel;
    }
}

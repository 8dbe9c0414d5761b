/*
 * Holds nine string fields (fpzlmc, kprq, fpdm, fphm, je, nsrmc, zfbz, nsrsbh and se) plus one
 * ReturnStateModel reference, with setters for all of them and getters for most. Being
 * Serializable, the whole object can go into an Intent extra.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class FpcxModel implements Serializable {
    private String fpzlmc;
    private String kprq;
    private String fpdm;
    private String fphm;
    /**
     * je and se are strings, so any sum or comparison needs parsing first.
     */
    private String je;
    private String nsrmc;
    private String zfbz;
    private String nsrsbh;
    private String se;
    /**
     * Serialization writes this reference along with the object. If the referenced
     * ReturnStateModel is not Serializable, writing fails with NotSerializableException.
     */
    private ReturnStateModel returnStateModel;

    public String getFpzlmc() {
        return fpzlmc;
    }

    public void setFpzlmc(String fpzlmc) {
        this.fpzlmc = fpzlmc;
    }

    public String getKprq() {
        return kprq;
    }

    public void setKprq(String kprq) {
        this.kprq = kprq;
    }

    public String getFpdm() {
        return fpdm;
    }

    public void setFpdm(String fpdm) {
        this.fpdm = fpdm;
    }

    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getZfbz() {
        return zfbz;
    }

    public void setZfbz(String zfbz) {
        this.zfbz = zfbz;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public void setSe(String se) {
        this.se = se;
    }

    public ReturnStateModel getReturnStateModel() {
        return returnStateModel;
    }

    public void setReturnStateModel(ReturnStateModel returnStateModel) {
        this.returnStateModel = returnStateModel;
    }
}

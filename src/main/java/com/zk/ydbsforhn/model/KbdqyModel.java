/*
 * Holds fifteen string fields plus a boolean check flag, all with pass-through getters and
 * setters. The flag is the only field that is not text, and the only one with a non-null starting
 * value. No setter validates, trims or relates its input to another field, so each string getter
 * returns exactly what was last set, or null.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and adding,
 * removing or retyping a field changes it.
 */
public class KbdqyModel implements Serializable {
    private String sfuuid;
    private String nsrsbh;
    private String nsrmc;
    /**
     * Five fields are declared in one statement; like the other strings, they start as null.
     */
    private String sflx, yddh, cwfzryddh, fddbryddh, bsyyddh;
    private String zhlx, sjh, sfz, xming;
    private String lyqd, swjgdm;
    private String djxh;
    /**
     * A primitive, so it is false until setCheck(true) runs. Its getter is named isCheck, which
     * bean-style tools read as the property "check".
     */
    private boolean check = false;

    public String getXming() {
        return xming;
    }

    public void setXming(String xming) {
        this.xming = xming;
    }

    public String getSfz() {
        return sfz;
    }

    public void setSfz(String sfz) {
        this.sfz = sfz;
    }

    public String getSjh() {
        return sjh;
    }

    public void setSjh(String sjh) {
        this.sjh = sjh;
    }

    public String getZhlx() {
        return zhlx;
    }

    public void setZhlx(String zhlx) {
        this.zhlx = zhlx;
    }

    public String getLyqd() {
        return lyqd;
    }

    public void setLyqd(String lyqd) {
        this.lyqd = lyqd;
    }

    public String getSwjgdm() {
        return swjgdm;
    }

    public void setSwjgdm(String swjgdm) {
        this.swjgdm = swjgdm;
    }

    public String getYddh() {
        return yddh;
    }

    public void setYddh(String yddh) {
        this.yddh = yddh;
    }

    public String getCwfzryddh() {
        return cwfzryddh;
    }

    public void setCwfzryddh(String cwfzryddh) {
        this.cwfzryddh = cwfzryddh;
    }

    public String getFddbryddh() {
        return fddbryddh;
    }

    public void setFddbryddh(String fddbryddh) {
        this.fddbryddh = fddbryddh;
    }

    public String getBsyyddh() {
        return bsyyddh;
    }

    public void setBsyyddh(String bsyyddh) {
        this.bsyyddh = bsyyddh;
    }

    public String getSfuuid() {
        return sfuuid;
    }

    public void setSfuuid(String sfuuid) {
        this.sfuuid = sfuuid;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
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

    public String getSflx() {
        return sflx;
    }

    public void setSflx(String sflx) {
        this.sflx = sflx;
    }

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }
}

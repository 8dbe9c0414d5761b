/*
 * Holds ten string fields: sbqx, nsrmc, ysbqx, nd, djxh, zspmmc, zsxmmc, skssqz, yf and nsrsbh.
 * Being Serializable, it can be passed in an Intent extra. Getters are declared only for sbqx, nd,
 * zspmmc and zsxmmc; the other six have setters only. Nothing is parsed or checked.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class HxWsbModel implements Serializable {
    private String sbqx;
    private String nsrmc;
    private String ysbqx;
    /**
     * nd and yf are separate strings, and nothing here combines or checks them.
     */
    private String nd;
    private String djxh;
    private String zspmmc;
    private String zsxmmc;
    private String skssqz;
    private String yf;
    private String nsrsbh;

    public String getSbqx() {
        return sbqx;
    }

    public void setSbqx(String sbqx) {
        this.sbqx = sbqx;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public void setYsbqx(String ysbqx) {
        this.ysbqx = ysbqx;
    }

    public String getNd() {
        return nd;
    }

    public void setNd(String nd) {
        this.nd = nd;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getZspmmc() {
        return zspmmc;
    }

    public void setZspmmc(String zspmmc) {
        this.zspmmc = zspmmc;
    }

    public String getZsxmmc() {
        return zsxmmc;
    }

    public void setZsxmmc(String zsxmmc) {
        this.zsxmmc = zsxmmc;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }
}

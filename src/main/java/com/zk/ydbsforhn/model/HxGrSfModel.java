/*
 * Holds nsrmc, nsrsbh and scjydz as strings with a getter and setter for each. The fields are the
 * same as in HxGrFrqyModel, but the type is separate.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class HxGrSfModel implements Serializable {
    private String nsrmc;
    private String nsrsbh;
    private String scjydz;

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

    public String getScjydz() {
        return scjydz;
    }

    public void setScjydz(String scjydz) {
        this.scjydz = scjydz;
    }
}

/*
 * Stores nsrmc, nsrsbh and scjydz through setters; no getters are declared. The fields match
 * HxGrFrqyModel.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class HxGrGrsbfModel implements Serializable {
    private String nsrmc;
    private String nsrsbh;
    private String scjydz;

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public void setScjydz(String scjydz) {
        this.scjydz = scjydz;
    }
}

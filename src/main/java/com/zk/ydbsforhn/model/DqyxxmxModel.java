/*
 * Carries one record of thirteen string fields: uuid, swjgdm, swjgmc, xxlxdm, xxlxmc, title, xxnr,
 * lrr, lrrq, xgr, xgrq, yxbz and rowhh. Being Serializable, it can travel whole in an Intent
 * extra. Getters are declared for swjgmc, xxlxmc, title, xxnr and xgrq. The other fields are
 * written through setters. There is no validation, and every field is null until set.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class DqyxxmxModel implements Serializable {
    private String uuid;
    private String swjgdm;
    private String swjgmc;
    private String xxlxdm;
    private String xxlxmc;
    private String title;
    private String xxnr;
    private String lrr;
    /**
     * lrrq and xgrq are stored as text, so nothing here parses or orders them as dates.
     */
    private String lrrq;
    private String xgr;
    private String xgrq;
    private String yxbz;
    /**
     * rowhh is also a String, so any numeric order has to be parsed by whoever reads it.
     */
    private String rowhh;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSwjgdm(String swjgdm) {
        this.swjgdm = swjgdm;
    }

    public String getSwjgmc() {
        return swjgmc;
    }

    public void setSwjgmc(String swjgmc) {
        this.swjgmc = swjgmc;
    }

    public void setXxlxdm(String xxlxdm) {
        this.xxlxdm = xxlxdm;
    }

    public String getXxlxmc() {
        return xxlxmc;
    }

    public void setXxlxmc(String xxlxmc) {
        this.xxlxmc = xxlxmc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getXxnr() {
        return xxnr;
    }

    public void setXxnr(String xxnr) {
        this.xxnr = xxnr;
    }

    public void setLrr(String lrr) {
        this.lrr = lrr;
    }

    public void setLrrq(String lrrq) {
        this.lrrq = lrrq;
    }

    public void setXgr(String xgr) {
        this.xgr = xgr;
    }

    public String getXgrq() {
        return xgrq;
    }

    public void setXgrq(String xgrq) {
        this.xgrq = xgrq;
    }

    public void setYxbz(String yxbz) {
        this.yxbz = yxbz;
    }

    public void setRowhh(String rowhh) {
        this.rowhh = rowhh;
    }
}

/*
 * Holds one person's xm, xb, sfzhm, yx, tx, uuidxh and lrrq as strings. Being Serializable, it can
 * be passed in an Intent extra. Every field has a setter, and all but lrrq have a getter. Nothing
 * is checked, so any field may be null or empty.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class GrxxModel implements Serializable {
    private String xm;
    private String xb;
    private String sfzhm;
    private String yx;
    private String tx;
    private String uuidxh;
    /**
     * lrrq is stored as text and never parsed here.
     */
    private String lrrq;

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public String getYx() {
        return yx;
    }

    public void setYx(String yx) {
        this.yx = yx;
    }

    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public String getUuidxh() {
        return uuidxh;
    }

    public void setUuidxh(String uuidxh) {
        this.uuidxh = uuidxh;
    }

    public void setLrrq(String lrrq) {
        this.lrrq = lrrq;
    }
}

/*
 * Holds nsrmc, nsrsbh, tzbl and tzje as strings with a getter and setter for each. Because tzbl
 * and tzje are stored as text, any arithmetic on them needs parsing first, and nothing here checks
 * their format.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class HxGrTzqyModel implements Serializable {
    private String nsrmc;
    private String nsrsbh;
    private String tzbl;
    private String tzje;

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

    public String getTzbl() {
        return tzbl;
    }

    public void setTzbl(String tzbl) {
        this.tzbl = tzbl;
    }

    public String getTzje() {
        return tzje;
    }

    public void setTzje(String tzje) {
        this.tzje = tzje;
    }
}

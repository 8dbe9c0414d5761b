/*
 * Holds one goods line: text fields plus five doubles, sl, dj, je, zsl and se. Being Serializable,
 * it can be passed in an Intent extra. getBhsje is the only derived value; everything else is a
 * plain accessor.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public class HwmxModel implements Serializable {
    private long id;
    private String hwmc;
    private String gg;
    private String jldw;
    private String dwdm;
    /**
     * The amounts are doubles and no setter ties them together, so je is not recomputed from sl
     * and dj here.
     */
    private double sl;
    private double dj;
    private double je;
    private double zsl;
    private double se;
    /**
     * time is kept as text and never parsed.
     */
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHwmc() {
        return hwmc;
    }

    public void setHwmc(String hwmc) {
        this.hwmc = hwmc;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public String getJldw() {
        return jldw;
    }

    public void setJldw(String jldw) {
        this.jldw = jldw;
    }

    public String getDwdm() {
        return dwdm;
    }

    public void setDwdm(String dwdm) {
        this.dwdm = dwdm;
    }

    public double getSl() {
        return sl;
    }

    public void setSl(double sl) {
        this.sl = sl;
    }

    public double getDj() {
        return dj;
    }

    public void setDj(double dj) {
        this.dj = dj;
    }

    public double getJe() {
        return je;
    }

    public void setJe(double je) {
        this.je = je;
    }

    public double getZsl() {
        return zsl;
    }

    public void setZsl(double zsl) {
        this.zsl = zsl;
    }

    public double getSe() {
        return se;
    }

    public void setSe(double se) {
        this.se = se;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 不含税金额: je includes the tax, so the amount without it is je - se, with two decimals.
     */
    public String getBhsje() {
        // With je 117.0 and se 17.0 this gives "100.00"; with je 0.5 and se 1.0 it gives "-0.50".
        // DecimalFormat rounds HALF_EVEN by default and uses the default locale's decimal
        // separator, so on some devices the text may read "100,00".
        return new DecimalFormat("######0.00").format(je - se);
    }
}

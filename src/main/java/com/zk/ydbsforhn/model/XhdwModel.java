/*
 * Serializable record of six strings: dwmc, dz, dh, swdjh, khyh and yhzh. Each getter and setter
 * stores and returns its value as is, with no trimming or validation. Null and empty values are
 * kept and travel with the object when it is serialized.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class XhdwModel implements Serializable {
    private String dwmc;
    private String dz;
    private String dh;
    private String swdjh;
    private String khyh;
    private String yhzh;

    public String getDwmc() {
        return dwmc;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public String getDh() {
        return dh;
    }

    public void setDh(String dh) {
        this.dh = dh;
    }

    public String getSwdjh() {
        return swdjh;
    }

    public void setSwdjh(String swdjh) {
        this.swdjh = swdjh;
    }

    public String getKhyh() {
        return khyh;
    }

    public void setKhyh(String khyh) {
        this.khyh = khyh;
    }

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }
}

/*
 * Holds zsxmmc, hdqxq, hdqxz and hdse as strings with a getter and setter for each. hdqxq and
 * hdqxz are plain text, so nothing here checks their format or that one comes before the other.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class HxHdqkModel implements Serializable {
    private String zsxmmc;
    private String hdqxq;
    private String hdqxz;
    private String hdse;

    public String getZsxmmc() {
        return zsxmmc;
    }

    public void setZsxmmc(String zsxmmc) {
        this.zsxmmc = zsxmmc;
    }

    public String getHdqxq() {
        return hdqxq;
    }

    public void setHdqxq(String hdqxq) {
        this.hdqxq = hdqxq;
    }

    public String getHdqxz() {
        return hdqxz;
    }

    public void setHdqxz(String hdqxz) {
        this.hdqxz = hdqxz;
    }

    public String getHdse() {
        return hdse;
    }

    public void setHdse(String hdse) {
        this.hdse = hdse;
    }
}

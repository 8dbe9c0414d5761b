/*
 * Plain, non-Serializable record of eight strings: zzjgdm, sblx, lxr, lxrdh, lxrzjhm, lxrzjlx,
 * sssf and sscs. Accessors only store and return, with no trimming, format checks or null
 * handling.
 */
package com.zk.ydbsforhn.model;

public class ZssqModel {
    private String zzjgdm;
    private String sblx;
    private String lxr;
    private String lxrdh;
    private String lxrzjhm;
    /**
     * A string like the others; nothing here converts it to or from a list index or checks it
     * against a set of allowed codes.
     */
    private String lxrzjlx;
    private String sssf;
    private String sscs;

    public String getZzjgdm() {
        return zzjgdm;
    }

    public void setZzjgdm(String zzjgdm) {
        this.zzjgdm = zzjgdm;
    }

    public String getSblx() {
        return sblx;
    }

    public void setSblx(String sblx) {
        this.sblx = sblx;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getLxrdh() {
        return lxrdh;
    }

    public void setLxrdh(String lxrdh) {
        this.lxrdh = lxrdh;
    }

    public String getLxrzjhm() {
        return lxrzjhm;
    }

    public void setLxrzjhm(String lxrzjhm) {
        this.lxrzjhm = lxrzjhm;
    }

    public String getLxrzjlx() {
        return lxrzjlx;
    }

    public void setLxrzjlx(String lxrzjlx) {
        this.lxrzjlx = lxrzjlx;
    }

    public String getSssf() {
        return sssf;
    }

    public void setSssf(String sssf) {
        this.sssf = sssf;
    }

    public String getSscs() {
        return sscs;
    }

    public void setSscs(String sscs) {
        this.sscs = sscs;
    }
}

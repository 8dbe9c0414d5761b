/*
 * Holds one record of kppzxh, kprq, ghfmc, ghfsbh, path, je and hwmc, filled only through setters.
 */
package com.zk.ydbsforhn.model;

public class DkfpcxModel {
    /**
     * id is a long and stays 0 until setId is called.
     */
    private long id;
    private String kppzxh;
    private String kprq;
    private String ghfmc;
    private String ghfsbh;
    private String path;
    /**
     * je is kept as a String, so nothing here parses, rounds or checks it.
     */
    private String je;
    private String hwmc;

    public void setId(long id) {
        this.id = id;
    }

    public void setKppzxh(String kppzxh) {
        this.kppzxh = kppzxh;
    }

    public void setKprq(String kprq) {
        this.kprq = kprq;
    }

    public void setGhfmc(String ghfmc) {
        this.ghfmc = ghfmc;
    }

    public void setGhfsbh(String ghfsbh) {
        this.ghfsbh = ghfsbh;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public void setHwmc(String hwmc) {
        this.hwmc = hwmc;
    }
}

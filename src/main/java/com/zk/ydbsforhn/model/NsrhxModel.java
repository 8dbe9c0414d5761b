/*
 * Aggregates six strings, five lists of Hx model records and one separate HxXydjModel. Each list
 * starts empty while xydj starts null, so the getters differ on an unset object. Nothing here
 * keeps xydj in step with the entries in xydjs.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No explicit serialVersionUID is declared, so structural edits change the computed ID and break
 * reading older serialized copies.
 */
public class NsrhxModel implements Serializable {
    /**
     * Six plain strings, all null until set.
     */
    private String nsrsbh, nsrmc, dz, nsrzt, qylx, sfsyxxwlqy;
    /**
     * Each list starts empty rather than null; setters replace the list reference without copying
     * it.
     */
    private List<HxWfwzModel> wfwzs = new ArrayList<HxWfwzModel>();
    private List<HxWsbModel> wsbs = new ArrayList<HxWsbModel>();
    private List<HxQsModel> qss = new ArrayList<HxQsModel>();
    private List<HxHdqkModel> hdqks = new ArrayList<HxHdqkModel>();
    private List<HxXydjModel> xydjs = new ArrayList<HxXydjModel>();
    /**
     * Unlike the lists, this stays null until setXydj is called, so code reading getXydj must
     * handle null.
     */
    private HxXydjModel xydj;

    public List<HxWfwzModel> getWfwzs() {
        return wfwzs;
    }

    public void setWfwzs(List<HxWfwzModel> wfwzs) {
        this.wfwzs = wfwzs;
    }

    public List<HxWsbModel> getWsbs() {
        return wsbs;
    }

    public void setWsbs(List<HxWsbModel> wsbs) {
        this.wsbs = wsbs;
    }

    public List<HxQsModel> getQss() {
        return qss;
    }

    public void setQss(List<HxQsModel> qss) {
        this.qss = qss;
    }

    public List<HxHdqkModel> getHdqks() {
        return hdqks;
    }

    public void setHdqks(List<HxHdqkModel> hdqks) {
        this.hdqks = hdqks;
    }

    public String getSfsyxxwlqy() {
        return sfsyxxwlqy;
    }

    public void setSfsyxxwlqy(String sfsyxxwlqy) {
        this.sfsyxxwlqy = sfsyxxwlqy;
    }

    public List<HxXydjModel> getXydjs() {
        return xydjs;
    }

    public void setXydjs(List<HxXydjModel> xydjs) {
        this.xydjs = xydjs;
    }

    public HxXydjModel getXydj() {
        return xydj;
    }

    public void setXydj(HxXydjModel xydj) {
        this.xydj = xydj;
    }

    public String getNsrzt() {
        return nsrzt;
    }

    public void setNsrzt(String nsrzt) {
        this.nsrzt = nsrzt;
    }

    public String getQylx() {
        return qylx;
    }

    public void setQylx(String qylx) {
        this.qylx = qylx;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

}

/*
 * Holds one taxpayer record as plain fields with a getter and setter for each, and no other logic.
 * Being Serializable, a whole record can be put into an Intent extra or a Bundle. All the string
 * fields start as null and the long id starts as 0, so a reader must allow for values that were
 * never set. lrrq and yxbz are declared with setters only.
 */
package com.zk.ydbsforhn.handler;

import java.io.Serializable;

public class QyxxModel implements Serializable {
    /**
     * id is a primitive long, so an unset record reports 0, not null.
     */
    private long id;
    private String uuid;
    private String nsrdzdah;
    private String name;
    private String nsrsbh;
    /**
     * newnsrsbh is stored beside nsrsbh, and nothing in this class links or checks the two.
     */
    private String newnsrsbh;
    private String nsrmc;
    private String rysf;
    private String sjhm;
    private String sfzhm;
    private String xm;
    private String bz;
    private String swjgdm;
    private String lrrq;
    private String yxbz;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNsrdzdah() {
        return nsrdzdah;
    }

    public void setNsrdzdah(String nsrdzdah) {
        this.nsrdzdah = nsrdzdah;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getNewnsrsbh() {
        return newnsrsbh;
    }

    public void setNewnsrsbh(String newnsrsbh) {
        this.newnsrsbh = newnsrsbh;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getRysf() {
        return rysf;
    }

    public void setRysf(String rysf) {
        this.rysf = rysf;
    }

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getSwjgdm() {
        return swjgdm;
    }

    public void setSwjgdm(String swjgdm) {
        this.swjgdm = swjgdm;
    }

    public void setLrrq(String lrrq) {
        this.lrrq = lrrq;
    }

    public void setYxbz(String yxbz) {
        this.yxbz = yxbz;
    }
}

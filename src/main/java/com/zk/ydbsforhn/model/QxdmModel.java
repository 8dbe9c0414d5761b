/*
 * Serializable triple of the dm, mc and sjdm strings with plain accessors; nothing here validates
 * the codes or links one record's sjdm to another's dm.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class QxdmModel implements Serializable {
    private String dm;
    private String mc;
    private String sjdm;

    public String getDm() {
        return dm;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getSjdm() {
        return sjdm;
    }

    public void setSjdm(String sjdm) {
        this.sjdm = sjdm;
    }
}

/*
 * Holds two strings, dm and mc, with a getter and setter for each and no other logic.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class JldwModel implements Serializable {
    private String dm;
    private String mc;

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
}

/*
 * Groups an xm and an sfz with a list of KbdqyModel entries. Being Serializable, it can be sent
 * whole in an Intent extra.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KbdqyListModel implements Serializable {
    private String xm;
    private String sfz;
    /**
     * The list starts as an empty ArrayList, and getList returns that same instance. Callers add
     * entries through it, because there is no setter.
     */
    private List<KbdqyModel> list = new ArrayList<KbdqyModel>();

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getSfz() {
        return sfz;
    }

    public void setSfz(String sfz) {
        this.sfz = sfz;
    }

    public List<KbdqyModel> getList() {
        return list;
    }
}

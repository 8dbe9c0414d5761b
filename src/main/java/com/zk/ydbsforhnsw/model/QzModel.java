/*
 * Holds two serializable values, text dzqm and integer qzfs, plus a shared map of their tag names.
 */
package com.zk.ydbsforhnsw.model;

import android.support.v4.util.ArrayMap;

import java.io.Serializable;

public class QzModel implements Serializable {

    private static final long serialVersionUID = 571493020731883969L;
    /**
     * Public, static and mutable; each key maps to the same string, and changes are seen by every
     * user.
     */
    public static final ArrayMap<String, String> TAGS = new ArrayMap<String, String>(2);

    static {
        TAGS.clear();
        TAGS.put("dzqm", "dzqm");// 电子签名
        TAGS.put("qzfs", "qzfs");// 签证方式
    }

    private String dzqm;
    /**
     * An unset qzfs reads as 0.
     */
    private int qzfs;

    public String getDzqm() {
        return dzqm;
    }

    public void setDzqm(String dzqm) {
        this.dzqm = dzqm;
    }

    public int getQzfs() {
        return qzfs;
    }

    public void setQzfs(int qzfs) {
        this.qzfs = qzfs;
    }

}

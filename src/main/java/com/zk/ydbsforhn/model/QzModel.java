/*
 * Holds a signature result, with dzqm as text and qzfs as an int that defaults to 0. A static TAGS
 * map lists the two field names.
 */
package com.zk.ydbsforhn.model;

import androidx.collection.ArrayMap;

import java.io.Serializable;

public class QzModel implements Serializable {
    private static final long serialVersionUID = 571493020731883969L;

    /**
     * 字段
     * <p/>
     * dzqm 电子签名
     * <p/>
     * qzfs 签名方式
     */
    public static final ArrayMap<String, String> TAGS = new ArrayMap<String, String>(2);

    static {
        // The map is filled once when the class loads, with each field name mapped to itself. It
        // is shared by every user of the class.
        TAGS.clear();

        TAGS.put("dzqm", "dzqm");
        TAGS.put("qzfs", "qzfs");
    }

    private String dzqm;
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

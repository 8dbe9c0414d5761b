/*
 * Serializable record of a long id, the xxlx, bt, content, fssj, tsbh and name strings, and an int
 * status. id can be set but has no getter in this class. fssj is stored as text and is not parsed.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class YbsxtzModel implements Serializable {
    private long id;
    private String xxlx;
    private String bt;
    private String content;
    private String fssj;
    private String tsbh;
    private String name;
    /**
     * Defaults to 0 until setStatus is called, so reading back 0 does not show whether it was ever
     * set.
     */
    private int status;

    public void setId(long id) {
        this.id = id;
    }

    public String getXxlx() {
        return xxlx;
    }

    public void setXxlx(String xxlx) {
        this.xxlx = xxlx;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFssj() {
        return fssj;
    }

    public void setFssj(String fssj) {
        this.fssj = fssj;
    }

    public String getTsbh() {
        return tsbh;
    }

    public void setTsbh(String tsbh) {
        this.tsbh = tsbh;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

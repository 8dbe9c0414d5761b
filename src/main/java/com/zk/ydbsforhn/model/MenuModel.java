/*
 * Serializable holder of a menu entry's title, cls string and int img, with plain getters and
 * setters that store whatever they are given, including null or zero.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class MenuModel implements Serializable {
    private String title;
    private String cls;
    private int img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCls() {
        return cls;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}

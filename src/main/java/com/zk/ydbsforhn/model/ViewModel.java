/*
 * Serializable description of one entry: a long id, title, url, className, img, an int index and
 * an int type, plus sjdm, bjdm and js strings. ViewsModel collects these in a list. Accessors only
 * store and return. Unset ints read as 0 and unset strings as null, so a fresh instance has index
 * 0 and type 0, which cannot be told apart from values set to 0.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class ViewModel implements Serializable {
    private long id;
    private String title;
    private String url;
    private String className;
    /**
     * img is a String here, while MenuModel and MenuNewModel keep img as an int.
     */
    private String img;
    private int index;
    private int type;
    private String sjdm;
    private String bjdm;
    private String js;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSjdm() {
        return sjdm;
    }

    public void setSjdm(String sjdm) {
        this.sjdm = sjdm;
    }

    public String getBjdm() {
        return bjdm;
    }

    public void setBjdm(String bjdm) {
        this.bjdm = bjdm;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }
}

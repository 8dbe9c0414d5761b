/*
 * Serializable menu entry with title, an int img, url, bz, smrz and a list of Menu2Model children.
 * icon and check have setters but no getters in this class, so nothing read through it can return
 * them.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuNewModel implements Serializable {
    private String title;
    private int img;
    private String url;
    private String bz;
    private String icon;
    private String smrz;
    private boolean check;
    /**
     * Created empty with the object and exposed by reference with no setter. Children are added
     * through getList(), and the list is never null.
     */
    private List<Menu2Model> list = new ArrayList<Menu2Model>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSmrz() {
        return smrz;
    }

    public void setSmrz(String smrz) {
        this.smrz = smrz;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<Menu2Model> getList() {
        return list;
    }
}

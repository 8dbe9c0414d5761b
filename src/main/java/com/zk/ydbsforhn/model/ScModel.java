/*
 * Plain record of a long id and url, title and time strings. Unlike most models in this package it
 * is not Serializable, and time is kept as raw text with no parsing.
 */
package com.zk.ydbsforhn.model;

public class ScModel {
    private long id;
    private String url;
    private String title;
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

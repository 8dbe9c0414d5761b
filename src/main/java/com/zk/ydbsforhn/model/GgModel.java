/*
 * Holds a title, a time and a URL as plain strings. time is kept as text, and nothing here parses
 * it into a date.
 */
package com.zk.ydbsforhn.model;

public class GgModel {
    private String title;
    private String time;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

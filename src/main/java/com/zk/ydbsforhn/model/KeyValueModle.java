/*
 * Pairs a title with a text string. Both stay null until set, and nothing here checks them.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class KeyValueModle implements Serializable {
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

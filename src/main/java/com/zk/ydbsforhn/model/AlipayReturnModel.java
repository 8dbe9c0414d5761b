/*
 * Holds a timestamp and a jylsh as strings, with getters and no setters.
 */
package com.zk.ydbsforhn.model;

public class AlipayReturnModel {
    private String timestamp;
    private String jylsh;

    public String getTimestamp() {
        return timestamp;
    }

    public String getJylsh() {
        return jylsh;
    }
}

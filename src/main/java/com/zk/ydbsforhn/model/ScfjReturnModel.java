/*
 * Holds uuid, name, size and type strings; size is text, not a number. type has a setter but no
 * getter here, so it cannot be read back through this class.
 */
package com.zk.ydbsforhn.model;

public class ScfjReturnModel {
    private String uuid;
    private String name;
    private String size;
    private String type;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }
}

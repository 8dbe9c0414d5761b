/*
 * Wraps a list of MenuModel. getList returns the live ArrayList, so callers fill it directly.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListModel implements Serializable {
    private List<MenuModel> list = new ArrayList<MenuModel>();

    public List<MenuModel> getList() {
        return list;
    }
}

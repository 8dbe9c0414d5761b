/*
 * Serializable wrapper around a list of ViewModel, created empty and changed only through
 * getList().
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewsModel implements Serializable {
    private List<ViewModel> list = new ArrayList<ViewModel>();

    public List<ViewModel> getList() {
        return list;
    }
}

/*
 * Serializable wrapper around a BsryModel list that starts empty; setList may replace it with
 * null, which getList then returns.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BsryListModel implements Serializable {
    private List<BsryModel> list = new ArrayList<>();

    public List<BsryModel> getList() {
        return list;
    }

    public void setList(List<BsryModel> list) {
        this.list = list;
    }


}

/*
 * Serializable holder of a status object and a list whose elements are themselves lists of
 * KeyValueModle.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TsywtxModel implements Serializable {
    private static final long serialVersionUID = -8614765290787337435L;

    private ReturnStateModel returnStateModel;
    /**
     * The outer list starts empty and each inner list is supplied by the caller. getList returns
     * the live outer list rather than a copy.
     */
    private List<List<KeyValueModle>> list = new ArrayList<List<KeyValueModle>>();

    public TsywtxModel() {
    }

    public ReturnStateModel getReturnStateModel() {
        return returnStateModel;
    }

    public void setReturnStateModel(ReturnStateModel returnStateModel) {
        this.returnStateModel = returnStateModel;
    }

    public List<List<KeyValueModle>> getList() {
        return list;
    }

    public void setList(List<List<KeyValueModle>> list) {
        this.list = list;
    }
}

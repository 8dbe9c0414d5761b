/*
 * Serializable wrapper pairing a ReturnStateModel with a BsfwtModel list; both fields are created
 * up front, so a fresh instance has a non-null state object and an empty list.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BsfwtListModel implements Serializable {
    private static final long serialVersionUID = 9040231900889984607L;
    private ReturnStateModel returnStateModel = new ReturnStateModel();
    private List<BsfwtModel> list = new ArrayList<>();

    public ReturnStateModel getReturnStateModel() {
        return returnStateModel;
    }

    public void setReturnStateModel(ReturnStateModel returnStateModel) {
        this.returnStateModel = returnStateModel;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this model.
     */
    public List<BsfwtModel> getList() {
        return list;
    }

    public void setList(List<BsfwtModel> list) {
        this.list = list;
    }
}

/*
 * Serializable wrapper for a DkcxmxModel list plus a ReturnStateModel; the list starts empty, but
 * returnStateModel stays null until setReturnStateModel is called, so readers must null-check it.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DkcxModel implements Serializable {
    private static final long serialVersionUID = 2899810820530224851L;
    private ReturnStateModel returnStateModel;
    private List<DkcxmxModel> list = new ArrayList<>();

    public ReturnStateModel getReturnStateModel() {
        return returnStateModel;
    }

    public void setReturnStateModel(ReturnStateModel returnStateModel) {
        this.returnStateModel = returnStateModel;
    }

    public List<DkcxmxModel> getList() {
        return list;
    }

    public void setList(List<DkcxmxModel> list) {
        this.list = list;
    }


}

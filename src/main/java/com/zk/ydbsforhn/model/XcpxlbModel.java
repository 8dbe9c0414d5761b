/*
 * Serializable holder of a status object, which is null until set, and a list of XcpxModel entries
 * that starts empty.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 宣传培训列表
 */
public class XcpxlbModel implements Serializable {

    private ReturnStateModel returnStateModel;
    /**
     * getList returns this list itself, so additions go straight into the model.
     */
    private List<XcpxModel> list = new ArrayList<XcpxModel>();

    public List<XcpxModel> getList() {
        return list;
    }

    public void setList(List<XcpxModel> list) {
        this.list = list;
    }

    public ReturnStateModel getReturnStateModel() {
        return returnStateModel;
    }

    public void setReturnStateModel(ReturnStateModel returnStateModel) {
        this.returnStateModel = returnStateModel;
    }
}

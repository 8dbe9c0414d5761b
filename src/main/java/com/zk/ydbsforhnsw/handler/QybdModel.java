/*
 * Serializable holder for an enterprise-information reply: a return-status object and a list of
 * enterprise records, both filled by QybdHandler.
 */
package com.zk.ydbsforhnsw.handler;

import com.zk.ydbsforhnsw.model.ReturnStateModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 企业信息获取返回实体类
 */
public class QybdModel implements Serializable {

    private static final long serialVersionUID = 7732749574457953793L;

    // 回执状态返回信息
    private ReturnStateModel returnStateModel;

    // 企业信息返回信息
    private List<QyxxModel> list;

    public ReturnStateModel getReturnStateModel() {
        return returnStateModel;
    }

    public void setReturnStateModel(ReturnStateModel returnStateModel) {
        this.returnStateModel = returnStateModel;
    }

    public List<QyxxModel> getList() {
        return list;
    }

    public void setList(List<QyxxModel> list) {
        this.list = list;
    }

    /**
     * These defaults give a reply with no content or returnState section a non-null list and
     * status object. QybdHandler swaps in its own instances through the setters when those
     * sections appear.
     */
    public QybdModel() {
        returnStateModel = new ReturnStateModel();
        list = new ArrayList<>();
    }

}

/*
 * Serializable carrier for a version check result: a ReturnStateModel created up front, so it is
 * non-null unless replaced, plus String fields for a download address, a current version and a
 * forced-update flag.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 比较model
 */
public class CompareModel implements Serializable {
    private static final long serialVersionUID = -3805128873183076692L;
    private ReturnStateModel returnStateModel = new ReturnStateModel();
    private String xzdz;                    //下载地址
    private String version;                 //当前版本
    /**
     * Kept as a String, so callers compare its text instead of reading a boolean.
     */
    private String sfqz;                    //是否强制更新

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ReturnStateModel getReturnStateModel() {
        return returnStateModel;
    }

    public void setReturnStateModel(ReturnStateModel returnStateModel) {
        this.returnStateModel = returnStateModel;
    }

    public String getXzdz() {
        return xzdz;
    }

    public void setXzdz(String xzdz) {
        this.xzdz = xzdz;
    }

    public String getSfqz() {
        return sfqz;
    }

    public void setSfqz(String sfqz) {
        this.sfqz = sfqz;
    }
}

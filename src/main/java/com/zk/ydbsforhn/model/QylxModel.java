/*
 * Carries a company-type reply: the call's return status alongside three string values, nsrlx,
 * xssr and hdse. Every field stays null until its setter is called.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * <p/>
 * 企业类型
 */
public class QylxModel implements Serializable {


    private static final long serialVersionUID = 6860769578361967769L;
    /**
     * Holds the status of the call that produced these values. It is null unless
     * setReturnStateModel has been called.
     */
    private ReturnStateModel returnStateModel;
    private String nsrlx;// 纳税人类型
    private String xssr;// 销售收入
    private String hdse;// 核定税额

    /**
     * @return the returnStateModel
     */
    public ReturnStateModel getReturnStateModel() {
        return returnStateModel;
    }

    /**
     * @param returnStateModel the returnStateModel to set
     */
    public void setReturnStateModel(ReturnStateModel returnStateModel) {
        this.returnStateModel = returnStateModel;
    }

    /**
     * @return the nsrlx
     */
    public String getNsrlx() {
        return nsrlx;
    }

    /**
     * @param nsrlx the nsrlx to set
     */
    public void setNsrlx(String nsrlx) {
        this.nsrlx = nsrlx;
    }

    /**
     * @return the xssr
     */
    public String getXssr() {
        return xssr;
    }

    /**
     * @param xssr the xssr to set
     */
    public void setXssr(String xssr) {
        this.xssr = xssr;
    }

    /**
     * @return the hdse
     */
    public String getHdse() {
        return hdse;
    }

    /**
     * @param hdse the hdse to set
     */
    public void setHdse(String hdse) {
        this.hdse = hdse;
    }

}

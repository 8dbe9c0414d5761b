/*
 * Plain serializable holder pairing a ReturnStateModel with three string values, read and written
 * only through getters and setters.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

public class QylxModel implements Serializable{

    private static final long serialVersionUID = 6860769578361967769L;
    /**
     * Carries the return codes and messages of the reply; null until setReturnStateModel is
     * called.
     */
    private ReturnStateModel returnStateModel;
    // 纳税人类型
    private String nsrlx;
    /**
     * xssr and hdse are stored as text and left unchecked; no numeric parsing happens here.
     */
    private String xssr;
    private String hdse;

    public ReturnStateModel getReturnStateModel() {
        return returnStateModel;
    }

    public void setReturnStateModel(ReturnStateModel returnStateModel) {
        this.returnStateModel = returnStateModel;
    }

    public String getNsrlx() {
        return nsrlx;
    }

    public void setNsrlx(String nsrlx) {
        this.nsrlx = nsrlx;
    }

    public String getXssr() {
        return xssr;
    }

    public void setXssr(String xssr) {
        this.xssr = xssr;
    }

    public String getHdse() {
        return hdse;
    }

    public void setHdse(String hdse) {
        this.hdse = hdse;
    }
}

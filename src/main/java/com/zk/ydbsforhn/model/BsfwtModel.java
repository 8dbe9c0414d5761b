/*
 * Serializable holder for two String values, lgdzbh and lgdzmc, each null until set; the explicit
 * serialVersionUID must stay unchanged for earlier serialized instances to deserialize.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class BsfwtModel implements Serializable {
    private static final long serialVersionUID = -8727851897625265216L;
    private String lgdzbh;
    private String lgdzmc;

    public String getLgdzbh() {
        return lgdzbh;
    }

    public void setLgdzbh(String lgdzbh) {
        this.lgdzbh = lgdzbh;
    }

    public String getLgdzmc() {
        return lgdzmc;
    }

    public void setLgdzmc(String lgdzmc) {
        this.lgdzmc = lgdzmc;
    }
}

/*
 * Pairs jkmc with jkje, both strings. jkje is kept as text, so no parsing or rounding happens
 * here.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class JkModel implements Serializable {
    private String jkmc;
    private String jkje;

    public String getJkmc() {
        return jkmc;
    }

    public void setJkmc(String jkmc) {
        this.jkmc = jkmc;
    }

    public String getJkje() {
        return jkje;
    }

    public void setJkje(String jkje) {
        this.jkje = jkje;
    }
}

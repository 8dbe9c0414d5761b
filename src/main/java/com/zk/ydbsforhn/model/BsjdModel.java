/*
 * Serializable bean of eight String fields, every one null until its setter runs; setters store
 * values exactly as given, so the date and status fields are never parsed or checked here.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure; adding,
 * removing or retyping a field changes it and stops earlier serialized instances from being read.
 */
public class BsjdModel implements Serializable {
    private String sqr;                     //申请人
    private String sxmc;                   //事项名称
    private String blzt;                    //办理状态
    private String sqrq;                   //申请日期
    private String url;                       //页面
    private String zt;                           //状态
    private String ywuuid;
    private String app_view;

    public String getSqr() {
        return sqr;
    }

    public void setSqr(String sqr) {
        this.sqr = sqr;
    }

    public String getSxmc() {
        return sxmc;
    }

    public void setSxmc(String sxmc) {
        this.sxmc = sxmc;
    }

    public String getBlzt() {
        return blzt;
    }

    public void setBlzt(String blzt) {
        this.blzt = blzt;
    }

    public String getSqrq() {
        return sqrq;
    }

    public void setSqrq(String sqrq) {
        this.sqrq = sqrq;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getYwuuid() {
        return ywuuid;
    }

    public void setYwuuid(String ywuuid) {
        this.ywuuid = ywuuid;
    }

    /**
     * The underscore in app_view carries into the accessor names, so bean-style property lookup
     * sees the name app_view.
     */
    public String getApp_view() {
        return app_view;
    }

    public void setApp_view(String app_view) {
        this.app_view = app_view;
    }
}

/*
 * Plain serializable bean for return status. It carries two code/message pairs,
 * returnCode/returnMessage and rtnCode/rtnMessage, plus flag, hint and body strings. It only
 * stores values; nothing here fills, parses or checks them. The two pairs are independent, so a
 * caller must read the pair its source actually sets.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

/**
 * 返回公共码值
 */
public class ReturnStateModel implements Serializable {
    private static final long serialVersionUID = -8724212865588377494L;
    // 接口返回码
    private String returnCode;
    // 接口返回描述
    private String returnMessage;

    private String kppzxh;
    // 是否需要人工审核标志
    private String sfxyrgshbz;
    // 是否需要上传证明材料
    private String sfxysczmcl;
    // 提示信息
    private String content;
    private String drbz;
    private String lgdh;
    // 返回码
    private String rtnCode;
    // 返回描述
    private String rtnMessage;
    /**
     * Raw text kept as given; no parsing happens in this class.
     */
    private String body;

    /**
     * All accessors return the stored reference; unset fields read as null.
     */
    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getKppzxh() {
        return kppzxh;
    }

    public void setKppzxh(String kppzxh) {
        this.kppzxh = kppzxh;
    }

    public String getSfxyrgshbz() {
        return sfxyrgshbz;
    }

    public void setSfxyrgshbz(String sfxyrgshbz) {
        this.sfxyrgshbz = sfxyrgshbz;
    }

    public String getSfxysczmcl() {
        return sfxysczmcl;
    }

    public void setSfxysczmcl(String sfxysczmcl) {
        this.sfxysczmcl = sfxysczmcl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDrbz() {
        return drbz;
    }

    public void setDrbz(String drbz) {
        this.drbz = drbz;
    }

    public String getLgdh() {
        return lgdh;
    }

    public void setLgdh(String lgdh) {
        this.lgdh = lgdh;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Independent of getReturnCode; setting one pair never updates the other.
     */
    public String getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getRtnMessage() {
        return rtnMessage;
    }

    public void setRtnMessage(String rtnMessage) {
        this.rtnMessage = rtnMessage;
    }
}

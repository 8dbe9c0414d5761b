/*
 * Holds the status part of a server reply plus a few query-condition flags, all as plain strings
 * with getters and setters. Two code/message pairs sit side by side, rtnCode/rtnMessage and
 * returnCode/returnMessage. Nothing links them, so a reader must use the pair its producer filled.
 * content and body are likewise separate fields. The class only stores values; deciding that "00"
 * means success is left to callers.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * <p/>
 * 返回值的实体类
 */
public class ReturnStateModel implements Serializable {
    private static final long serialVersionUID = -8724212865588377494L;
    private String rtnCode;//返回状态码<br>00-----操作成功<br>01-----操作失败
    private String rtnMessage;// 返回信息
    private String lgdh;// 领购单号（查询条件）
    private String kppzxh;// 领票序号（查询条件）
    private String sfxyrgshbz;// 是否需要人工审核标志（查询条件）
    private String sfxysczmcl;// 是否需要上传证明材料（查询条件）
    private String content;// body
    /**
     * This field is independent of rtnCode: setting one leaves the other null. Success checks must
     * read whichever field was actually populated.
     */
    private String returnCode;//返回状态码00-----操作成功01-----操作失败
    private String returnMessage;// 返回信息
    /**
     * Separate from content; nothing copies a value between the two.
     */
    private String body;
    private String drbz;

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

    /**
     * @return the kppzxh
     */
    public String getKppzxh() {
        return kppzxh;
    }

    /**
     * @param kppzxh the kppzxh to set
     */
    public void setKppzxh(String kppzxh) {
        this.kppzxh = kppzxh;
    }

    /**
     * @return the sfxyrgshbz
     */
    public String getSfxyrgshbz() {
        return sfxyrgshbz;
    }

    /**
     * @param sfxyrgshbz the sfxyrgshbz to set
     */
    public void setSfxyrgshbz(String sfxyrgshbz) {
        this.sfxyrgshbz = sfxyrgshbz;
    }

    /**
     * @return the sfxysczmcl
     */
    public String getSfxysczmcl() {
        return sfxysczmcl;
    }

    /**
     * @param sfxysczmcl the sfxysczmcl to set
     */
    public void setSfxysczmcl(String sfxysczmcl) {
        this.sfxysczmcl = sfxysczmcl;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return drbz
     */
    public String getDrbz() {
        return drbz;
    }

    /**
     * @param drbz 要设置的 drbz
     */
    public void setDrbz(String drbz) {
        this.drbz = drbz;
    }

    /**
     * @return lgdh
     */
    public String getLgdh() {
        return lgdh;
    }

    /**
     * @param lgdh 要设置的 lgdh
     */
    public void setLgdh(String lgdh) {
        this.lgdh = lgdh;
    }

    /**
     * @return body
     */
    public String getBody() {
        return body;
    }

    /**
     * @param body 要设置的 body
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * These accessors read and write rtnCode only and never touch returnCode.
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

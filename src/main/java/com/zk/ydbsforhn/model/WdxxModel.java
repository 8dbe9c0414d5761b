/*
 * Serializable message record: messageid, title, content, sendtime, msgtype, readflag and link,
 * all strings. sendtime and readflag stay raw text, with no date parsing or flag conversion here.
 * link has a setter but no getter, so code holding a WdxxModel cannot read it back through this
 * class.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class WdxxModel implements Serializable {
    private String messageid;
    private String title;
    private String content;
    private String sendtime;
    private String msgtype;
    private String readflag;
    private String link;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

/*
 * Plain, non-Serializable record of returnCode, returnMessage and content, plus bqljxssr and
 * bqljyijnse. All five are strings, so any numeric values arrive and leave as text and must be
 * parsed by callers. No field is checked or given a default.
 */
package com.zk.ydbsforhn.model;

public class YnseModel {
    private String returnCode;
    private String returnMessage;
    private String content;
    private String bqljxssr;
    private String bqljyijnse;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBqljxssr() {
        return bqljxssr;
    }

    public void setBqljxssr(String bqljxssr) {
        this.bqljxssr = bqljxssr;
    }

    public String getBqljyijnse() {
        return bqljyijnse;
    }

    public void setBqljyijnse(String bqljyijnse) {
        this.bqljyijnse = bqljyijnse;
    }
}

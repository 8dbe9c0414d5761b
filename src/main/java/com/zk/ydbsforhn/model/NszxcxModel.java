package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * Under the JavaBeans rule that leaves names starting with two capitals unchanged, getUSER_ID maps
 * to property USER_ID, the same as the field. Rename a field, its getter and its setter together
 * to keep them matching.
 */
public class NszxcxModel implements Serializable {
    /**
     * Inside this class a call such as UUID.randomUUID() would resolve to this String field, so
     * java.util.UUID must be written fully qualified here.
     */
    private String UUID;
    private String USER_ID;//登录用户名
    private String LYQD_DM;//来源渠道代码
    private String USER_NAME;//纳税人名称、自然人姓名
    private String QUERYCODE;//查询码
    private String SYSID;
    private String LRRQ;
    private String MAILNUMBER;

    /**
     * @return the mAILNUMBER
     */
    public String getMAILNUMBER() {
        return MAILNUMBER;
    }

    /**
     * @param mailNumber the mAILNUMBER to set
     */
    public void setMAILNUMBER(String mailNumber) {
        MAILNUMBER = mailNumber;
    }

    /**
     * @return the sYSID
     */
    public String getSYSID() {
        return SYSID;
    }

    /**
     * @param sysId the sYSID to set
     */
    public void setSYSID(String sysId) {
        SYSID = sysId;
    }

    /**
     * @return the lYQD_DM
     */
    public String getLYQD_DM() {
        return LYQD_DM;
    }

    /**
     * @param lyqdDm the lYQD_DM to set
     */
    public void setLYQD_DM(String lyqdDm) {
        LYQD_DM = lyqdDm;
    }

    /**
     * @return the lRRQ
     */
    public String getLRRQ() {
        return LRRQ;
    }

    /**
     * @param lrrq the lRRQ to set
     */
    public void setLRRQ(String lrrq) {
        LRRQ = lrrq;
    }

    /**
     * @return the uSER_ID
     */
    public String getUSER_ID() {
        return USER_ID;
    }

    /**
     * @param userId the uSER_ID to set
     */
    public void setUSER_ID(String userId) {
        USER_ID = userId;
    }

    /**
     * @return the qUERYCODE
     */
    public String getQUERYCODE() {
        return QUERYCODE;
    }

    /**
     * @param queryCode the qUERYCODE to set
     */
    public void setQUERYCODE(String queryCode) {
        QUERYCODE = queryCode;
    }

    /**
     * @return the uSER_NAME
     */
    public String getUSER_NAME() {
        return USER_NAME;
    }

    /**
     * @param userName the uSER_NAME to set
     */
    public void setUSER_NAME(String userName) {
        USER_NAME = userName;
    }

    /**
     * @return the uUID
     */
    public String getUUID() {
        return UUID;
    }

    /**
     * @param uuid the uUID to set
     */
    public void setUUID(String uuid) {
        UUID = uuid;
    }
}

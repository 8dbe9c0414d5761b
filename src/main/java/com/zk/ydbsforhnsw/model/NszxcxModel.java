/*
 * Serializable holder for eight String fields with upper-case names. It has no logic.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;

public class NszxcxModel implements Serializable {

	/**
	 * Field names are upper case with underscores, so the generated getters and setters keep those
	 * exact forms, such as getLYQD_DM.
	 */
	private String SYSID;
	private String LYQD_DM;
	private String LRRQ;
	private String USER_ID;
	private String QUERYCODE;
	private String USER_NAME;
	private String MAILNUMBER;
	private String UUID;

	public String getMAILNUMBER() {
		return MAILNUMBER;
	}

	/**
	 * The parameter name differs from the field only in its first letter. It therefore does not
	 * shadow the field, which is why the assignment works without "this.".
	 */
	public void setMAILNUMBER(String mAILNUMBER) {
		MAILNUMBER = mAILNUMBER;
	}

	public String getSYSID() {
		return SYSID;
	}

	public void setSYSID(String sYSID) {
		SYSID = sYSID;
	}

	public String getLYQD_DM() {
		return LYQD_DM;
	}

	public void setLYQD_DM(String lYQD_DM) {
		LYQD_DM = lYQD_DM;
	}

	public String getLRRQ() {
		return LRRQ;
	}

	public void setLRRQ(String lRRQ) {
		LRRQ = lRRQ;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getQUERYCODE() {
		return QUERYCODE;
	}

	public void setQUERYCODE(String qUERYCODE) {
		QUERYCODE = qUERYCODE;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}

	/**
	 * Like every field here, UUID is null until it is set.
	 */
	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

}

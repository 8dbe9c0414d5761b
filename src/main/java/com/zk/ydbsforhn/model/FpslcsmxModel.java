/*
 * Carries a single String field, null until set, as one row of FpslcsModel's list.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class FpslcsmxModel implements Serializable{
	private static final long serialVersionUID = 8547163003781852747L;
	private String dtslcs;//待调丧劳次数

	public String getDtslcs() {
		return dtslcs;
	}

	public void setDtslcs(String dtslcs) {
		this.dtslcs = dtslcs;
	}
}

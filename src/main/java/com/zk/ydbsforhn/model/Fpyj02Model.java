/*
 * Holds one row of five String fields, with no conversion or checks. Each getter returns whatever
 * the matching setter last stored, and null before that.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

public class Fpyj02Model implements Serializable{
	private static final long serialVersionUID = 3215833332380507583L;
	
	/**
	 * Kept as text, so sorting or summing by lx, je or zfhcrq needs parsing by the caller.
	 */
	private String lx;
	private String fpdm;
	private String fphm;
	private String je;
	private String zfhcrq;
	
	public String getLx() {
		return lx;
	}
	public void setLx(String lx) {
		this.lx = lx;
	}
	public String getFpdm() {
		return fpdm;
	}
	public void setFpdm(String fpdm) {
		this.fpdm = fpdm;
	}
	public String getFphm() {
		return fphm;
	}
	public void setFphm(String fphm) {
		this.fphm = fphm;
	}
	public String getJe() {
		return je;
	}
	public void setJe(String je) {
		this.je = je;
	}
	public String getZfhcrq() {
		return zfhcrq;
	}
	public void setZfhcrq(String zfhcrq) {
		this.zfhcrq = zfhcrq;
	}
	
}

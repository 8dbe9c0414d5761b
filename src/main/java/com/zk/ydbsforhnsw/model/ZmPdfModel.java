/*
 * Serializable data holder with six String fields and a list of JkModel entries. The String fields
 * start as null; jks is the only field the constructor sets, to an empty ArrayList.
 */
package com.zk.ydbsforhnsw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZmPdfModel implements Serializable {
    private static final long serialVersionUID = 6721642548469286980L;

    private String pdfStr;

    private String path;

    private String skmc;

    private String skje;

    private String hj;

    private String ckmde;

    /**
     * Created in the constructor at the end of the class, so callers can add to getJks() right
     * away. setJks replaces the reference without copying, so later edits to the caller's list
     * show up here.
     */
    private List<JkModel> jks;

    public String getPdfStr() {
        return pdfStr;
    }

    public void setPdfStr(String pdfStr)
    {
        this.pdfStr = pdfStr;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

	public String getSkmc() {
		return skmc;
	}

	public void setSkmc(String skmc) {
		this.skmc = skmc;
	}

	public String getSkje() {
		return skje;
	}

	public void setSkje(String skje) {
		this.skje = skje;
	}

	public String getHj() {
		return hj;
	}

	public void setHj(String hj) {
		this.hj = hj;
	}

	public String getCkmde() {
		return ckmde;
	}

	public void setCkmde(String ckmde) {
		this.ckmde = ckmde;
	}

	public List<JkModel> getJks() {
		return jks;
	}

	public void setJks(List<JkModel> jks) {
		this.jks = jks;
	}

	public ZmPdfModel(){
		jks = new ArrayList<JkModel>();
	}
}

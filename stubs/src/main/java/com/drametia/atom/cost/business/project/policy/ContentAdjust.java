// Stand-in for the host's executor adjustment of one content of a quota (new code, new quantity).
package com.drametia.atom.cost.business.project.policy;

public class ContentAdjust {

	private String quotaDef;
	private String quotaCode;
	private String cno;
	private String newCno;
	private Double newQty;

	public String getQuotaDef() {
		return quotaDef;
	}

	public void setQuotaDef(String quotaDef) {
		this.quotaDef = quotaDef;
	}

	public String getQuotaCode() {
		return quotaCode;
	}

	public void setQuotaCode(String quotaCode) {
		this.quotaCode = quotaCode;
	}

	/** The content's material code the adjustment applies to. */
	public String getCno() {
		return cno;
	}

	public void setCno(String cno) {
		this.cno = cno;
	}

	public String getNewCno() {
		return newCno;
	}

	public void setNewCno(String newCno) {
		this.newCno = newCno;
	}

	public Double getNewQty() {
		return newQty;
	}

	public void setNewQty(Double newQty) {
		this.newQty = newQty;
	}
}

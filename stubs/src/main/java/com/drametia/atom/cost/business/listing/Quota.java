// Stand-in for the host's quota item (a priced work item of a listing, holding contents).
package com.drametia.atom.cost.business.listing;

import com.drametia.atom.core.costlib.condition.CondSet;
import com.drametia.atom.core.costlib.costitem.CostItem;
import com.drametia.atom.core.costlib.script.FuncMath;
import com.drametia.atom.cost.business.project.ProjectParam;

public class Quota extends CostItem {

	private String quotaDef;
	private String workCode;
	private String qflb;
	private CalcType calcType = new CalcType("定额");
	private boolean sysQuota;
	private CondSet condSet;

	/**
	 * Price = sum of content quantity x market price; a percent content adds its quantity in
	 * percent of the other contents' sum. Total = price x quantity.
	 */
	public void calc(ProjectParam param) {
		double base = 0;
		double percent = 0;
		for (Content c : getChildrenByClass(Content.class)) {
			if (c.isCalcPercent())
				percent += c.getCalcAllQty();
			else if (c.getMaterial() != null)
				base += c.getCalcAllQty() * c.getMaterial().getMarketPrice();
			c.setCalced(true);
		}
		price = FuncMath.roundFloatTo(base * (1 + percent / 100), -param.getPrecision(this, "Price"));
		total = FuncMath.roundFloatTo(price * qty, -param.getPrecision(this, "Total"));
	}

	/** Adds this quota's own conditions (library, chapter, fee category) to the set. */
	public void getAllCondSet(CondSet set) {
		set.addCond("定额库", quotaDef, null);
		if (qflb != null)
			set.addCond("取费类别", qflb, null);
	}

	public String getQuotaDef() {
		return quotaDef;
	}

	public void setQuotaDef(String quotaDef) {
		this.quotaDef = quotaDef;
	}

	public String getWorkCode() {
		return workCode;
	}

	public void setWorkCode(String workCode) {
		this.workCode = workCode;
	}

	public String getQFLB() {
		return qflb;
	}

	public void setQFLB(String qflb) {
		this.qflb = qflb;
	}

	public CalcType getCalcType() {
		return calcType;
	}

	public void setCalcType(CalcType calcType) {
		this.calcType = calcType;
	}

	public boolean isSysQuota() {
		return sysQuota;
	}

	public void setSysQuota(boolean sysQuota) {
		this.sysQuota = sysQuota;
	}

	public CondSet getCondSet() {
		return condSet;
	}

	public void setCondSet(CondSet condSet) {
		this.condSet = condSet;
	}
}

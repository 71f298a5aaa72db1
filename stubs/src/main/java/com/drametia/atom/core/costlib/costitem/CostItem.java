// Stand-in for the host's priced item of the cost tree (project, unit, spec listing, listing, quota).
package com.drametia.atom.core.costlib.costitem;

import com.drametia.atom.core.costlib.baseitem.BaseItem;

public class CostItem extends BaseItem {

	private String code;
	private String name;
	private String calcUnit;
	private String qtyExpr;
	protected double qty;
	protected double price;
	protected double total;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCalcUnit() {
		return calcUnit;
	}

	public void setCalcUnit(String calcUnit) {
		this.calcUnit = calcUnit;
	}

	public String getQtyExprStr() {
		return qtyExpr;
	}

	/** The quantity expression: a number; anything else counts as 0. */
	public void setQtyExpr(String qtyExpr) {
		this.qtyExpr = qtyExpr;
		qty = toDouble(qtyExpr);
	}

	public double getQty() {
		return qty;
	}

	public double getPrice() {
		return price;
	}

	public double getTotal() {
		return total;
	}

	public static double toDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}

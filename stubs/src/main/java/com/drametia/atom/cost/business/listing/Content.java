// Stand-in for the host's content (a material with its quantity) of a quota or compound material.
package com.drametia.atom.cost.business.listing;

import com.drametia.atom.core.costintf.IMessage;
import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.core.costlib.costitem.CostItem;

public class Content extends BaseItem implements IMessage {

	private Material material;
	private double qty;
	private boolean calcPercent;
	private boolean calced;

	public Material getMaterial() {
		return material;
	}

	/** Also moves this content from the old material's observers to the new one's. */
	public void setMaterial(Material material) {
		if (this.material != null)
			this.material.getObserverList().remove(this);
		this.material = material;
		if (material != null)
			material.getObserverList().add(this);
	}

	public String getCode() {
		return material == null ? null : material.getCode();
	}

	public String getName() {
		return material == null ? null : material.getName();
	}

	public void setQtyExpr(String qtyExpr) {
		qty = CostItem.toDouble(qtyExpr);
	}

	/** The content's quantity per unit of its owner. */
	public double getCalcAllQty() {
		return qty;
	}

	public boolean isCalcPercent() {
		return calcPercent;
	}

	public void setCalcPercent(boolean calcPercent) {
		this.calcPercent = calcPercent;
	}

	public boolean isCalced() {
		return calced;
	}

	public void setCalced(boolean calced) {
		this.calced = calced;
	}
}

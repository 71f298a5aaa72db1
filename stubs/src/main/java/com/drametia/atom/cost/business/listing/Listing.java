// Stand-in for the host's bill-of-quantities listing (features, quotas as children).
package com.drametia.atom.cost.business.listing;

import com.drametia.atom.core.costlib.costitem.CostItem;
import com.drametia.atom.core.costlib.script.FuncMath;
import com.drametia.atom.cost.business.project.ProjectParam;

import java.util.ArrayList;
import java.util.List;

public class Listing extends CostItem {

	private List<String> features = new ArrayList<String>();
	private String listingDef;

	/** Total = sum of its quotas' totals; price = total / quantity. */
	public void calc(ProjectParam param) {
		double sum = 0;
		for (Quota q : getChildrenByClass(Quota.class)) {
			q.calc(param);
			sum += q.getTotal();
		}
		total = FuncMath.roundFloatTo(sum, -param.getPrecision(this, "Total"));
		price = qty == 0 ? 0 : FuncMath.roundFloatTo(total / qty, -param.getPrecision(this, "Price"));
	}

	public List<String> getFeatures() {
		return features;
	}

	public void setFeatures(List<String> features) {
		this.features = features;
	}

	/** The features one a line. */
	public String getFeature() {
		return features == null ? "" : String.join("\r\n", features);
	}

	public String getSingleLineFeature() {
		return features == null ? "" : String.join(" ", features);
	}

	public String getListingDef() {
		return listingDef;
	}

	public void setListingDef(String listingDef) {
		this.listingDef = listingDef;
	}
}

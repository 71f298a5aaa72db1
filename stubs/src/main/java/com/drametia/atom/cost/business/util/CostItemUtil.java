// Stand-in for the host's cost item helpers.
package com.drametia.atom.cost.business.util;

import com.drametia.atom.core.costlib.costitem.CostItem;
import com.drametia.atom.cost.business.project.UnitProject;

public class CostItemUtil {

	private static String quoteFeatureType;

	/** True for a unit project (a unit-cost item). */
	public static boolean isUnitCost(CostItem item) {
		return item instanceof UnitProject;
	}

	/** The feature mode last used when quoting cloud listing pricing (kept for the session). */
	public static String getQuoteFeatureType() {
		return quoteFeatureType;
	}

	public static void setQuoteFeatureType(String type) {
		quoteFeatureType = type;
	}
}

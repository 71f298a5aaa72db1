// Stand-in for the host's project parameters (decimal places by item class and field).
package com.drametia.atom.cost.business.project;

import com.drametia.atom.core.costlib.baseitem.BaseItem;

import java.util.HashMap;
import java.util.Map;

public class ProjectParam {

	private final Map<String, Integer> precisions = new HashMap<String, Integer>();

	public void setPrecision(String key, int decimals) {
		precisions.put(key, decimals);
	}

	/** Decimals for "Class.Field" (e.g. Content.Qty), else for "Field", else 2. */
	public int getPrecision(BaseItem item, String field) {
		Integer p = precisions.get(item.getClass().getSimpleName() + "." + field);
		if (p == null)
			p = precisions.get(field);
		return p == null ? 2 : p;
	}
}

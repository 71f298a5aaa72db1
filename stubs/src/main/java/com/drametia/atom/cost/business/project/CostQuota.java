// Stand-in for the host's cost quota (pricing regulation) of a project, with default conditions.
package com.drametia.atom.cost.business.project;

import com.drametia.atom.core.costlib.condition.CondSet;
import com.drametia.atom.cost.business.listing.Quota;

import java.util.LinkedHashMap;
import java.util.Map;

public class CostQuota {

	private String name;
	private int year;
	private final Map<String, String> defaultConds = new LinkedHashMap<String, String>();

	/** Fills the conditions the set lacks with this cost quota's defaults; the quota keeps the set. */
	public void setDefaultCondSetValue(Quota quota, CondSet condSet) {
		for (Map.Entry<String, String> e : defaultConds.entrySet())
			if (!condSet.hasCond(e.getKey()))
				condSet.addCond(e.getKey(), e.getValue(), null);
		quota.setCondSet(condSet);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public Map<String, String> getDefaultConds() {
		return defaultConds;
	}
}

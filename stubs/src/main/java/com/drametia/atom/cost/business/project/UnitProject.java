// Stand-in for the host's unit project.
package com.drametia.atom.cost.business.project;

import com.drametia.atom.core.costlib.costitem.CostItem;

import java.util.ArrayList;
import java.util.List;

public class UnitProject extends CostItem {

	private List<String> monList = new ArrayList<String>();
	private List<String> jxtbList = new ArrayList<String>();

	public void calc(ProjectParam param) {
		double sum = 0;
		for (SpecListing s : getChildrenByClass(SpecListing.class)) {
			s.calc(param);
			sum += s.getTotal();
		}
		total = sum;
	}

	/** Codes of the compound mix materials this unit prices from their contents. */
	public List<String> getMonList() {
		return monList;
	}

	public void setMonList(List<String> monList) {
		this.monList = monList;
	}

	/** Codes of the compound machine materials this unit prices from their contents. */
	public List<String> getJxtbList() {
		return jxtbList;
	}

	public void setJxtbList(List<String> jxtbList) {
		this.jxtbList = jxtbList;
	}
}

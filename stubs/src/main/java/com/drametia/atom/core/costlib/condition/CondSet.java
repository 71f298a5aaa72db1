// Stand-in for the host's condition set (named condition values used to pick cost tables).
package com.drametia.atom.core.costlib.condition;

import java.util.LinkedHashMap;
import java.util.Map;

public class CondSet {

	private final CondSet parent;
	private final Map<String, String> conds = new LinkedHashMap<String, String>();

	public CondSet(CondSet parent, String name) {
		this.parent = parent;
	}

	public void addCond(String cond, String value, String remark) {
		conds.put(cond, value);
	}

	public boolean hasCond(String cond) {
		return conds.containsKey(cond) || (parent != null && parent.hasCond(cond));
	}

	public String getValue(String cond) {
		if (conds.containsKey(cond))
			return conds.get(cond);
		return parent == null ? null : parent.getValue(cond);
	}
}

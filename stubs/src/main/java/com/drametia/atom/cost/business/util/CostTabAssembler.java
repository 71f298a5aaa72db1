// Stand-in for the host's cost table assembler.
package com.drametia.atom.cost.business.util;

import com.drametia.atom.core.costlib.condition.CondSet;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.CostQuota;

public class CostTabAssembler {

	/**
	 * Attaches the cost quota's tables to the quota: a quota without fee category takes the one
	 * its conditions (condSet, else the quota's own) name.
	 */
	public static void assemble(Quota quota, CostQuota costQuota, CondSet condSet) {
		CondSet conds = condSet != null ? condSet : quota.getCondSet();
		if (conds == null)
			conds = new CondSet(null, costQuota.getName());
		if (quota.getQFLB() == null || quota.getQFLB().isEmpty())
			quota.setQFLB(conds.getValue("取费类别"));
	}
}

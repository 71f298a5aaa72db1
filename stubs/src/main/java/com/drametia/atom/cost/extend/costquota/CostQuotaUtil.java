// Stand-in for the host's cost quota helper.
package com.drametia.atom.cost.extend.costquota;

import com.drametia.atom.cost.business.project.Project;

public class CostQuotaUtil {

	/** True for a project under a 2016 or 2017 cost quota (prices before VAT). */
	public static boolean is16Or17CostQuota(Project project) {
		if (project == null || project.getCostQuota() == null)
			return false;
		int year = project.getCostQuota().getYear();
		return year == 2016 || year == 2017;
	}
}

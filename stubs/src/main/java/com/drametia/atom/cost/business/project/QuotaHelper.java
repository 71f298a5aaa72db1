// Stand-in for the host's quota helper of a project.
package com.drametia.atom.cost.business.project;

public class QuotaHelper {

	private final Project project;

	public QuotaHelper(Project project) {
		this.project = project;
	}

	public boolean canAddQuota() {
		return !project.isQuotaLock();
	}
}

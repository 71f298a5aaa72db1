// Stand-in for the host's project (root of the cost tree, with its material list and settings).
package com.drametia.atom.cost.business.project;

import com.drametia.atom.core.costlib.costitem.CostItem;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.listing.MaterialList;
import com.drametia.atom.cost.business.project.policy.Executor;

public class Project extends CostItem {

	private final MaterialList materialList = new MaterialList();
	private final ProjectParam projectParam = new ProjectParam();
	private final QuotaHelper quotaHelper = new QuotaHelper(this);
	private CostQuota costQuota = new CostQuota();
	private Executor executor;
	private boolean listingLock;
	private boolean listingFeatureLock;
	private boolean quotaLock;

	/** Prices compound materials from their contents, then every unit project down to contents. */
	public void calc() {
		for (Material m : materialList.getMaterials())
			m.calcMarketPrice();
		double sum = 0;
		for (UnitProject u : getChildrenByClass(UnitProject.class)) {
			u.calc(projectParam);
			sum += u.getTotal();
		}
		total = sum;
	}

	public MaterialList getMaterialList() {
		return materialList;
	}

	public ProjectParam getProjectParam() {
		return projectParam;
	}

	public QuotaHelper getQuotaHelper() {
		return quotaHelper;
	}

	public CostQuota getCostQuota() {
		return costQuota;
	}

	public void setCostQuota(CostQuota costQuota) {
		this.costQuota = costQuota;
	}

	public Executor getExecutor() {
		return executor;
	}

	public void setExecutor(Executor executor) {
		this.executor = executor;
	}

	public boolean isListingLock() {
		return listingLock;
	}

	public void setListingLock(boolean listingLock) {
		this.listingLock = listingLock;
	}

	public boolean isListingFeatureLock() {
		return listingFeatureLock;
	}

	public void setListingFeatureLock(boolean listingFeatureLock) {
		this.listingFeatureLock = listingFeatureLock;
	}

	public boolean isQuotaLock() {
		return quotaLock;
	}

	public void setQuotaLock(boolean quotaLock) {
		this.quotaLock = quotaLock;
	}
}

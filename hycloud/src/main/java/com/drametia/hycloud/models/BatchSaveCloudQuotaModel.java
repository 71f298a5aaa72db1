/*
 * Wraps one Quota for a batch save. The constructor copies the quota's name, code, work code, unit
 * and price into a QuotaDataModel and gathers the materials to save from GenMateToSaveUtil.
 * getConflictingMateList later filters those materials and keeps the result for reuse.
 */
package com.drametia.hycloud.models;

import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.shell.custquota.MaterialToSave;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.hycloud.util.GenMateToSaveUtil;
import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class BatchSaveCloudQuotaModel
{
	private Quota quota;
	private QuotaDataModel dataModel;
	private List<MaterialToSave> saveList;
	private List<MaterialToSave> conflictingMateList;
	
	public BatchSaveCloudQuotaModel(Quota quota)
	{
		// Must be assigned before both init calls, which read it; a null quota fails with a
		// NullPointerException in initDataModel.
		this.quota = quota;
		initDataModel();
		initSaveList();
	}
	
	/*获取需保存的材料List*/
	private void initSaveList()
	{
		if (saveList == null)
			saveList = new ArrayList<MaterialToSave>();

		// Clearing first means a repeated call replaces the list instead of adding to it, and the
		// same list instance is kept for getSaveList callers.
		saveList.clear();
		List<MaterialToSave> mateToSaveList = GenMateToSaveUtil.getMateToSaveList(quota);
		if (!CollectionUtil.isEmpty(mateToSaveList))
			saveList.addAll(mateToSaveList);
	}
	
	/*初始化保存定额数据model*/
	private void initDataModel()
	{
		dataModel = new QuotaDataModel();
		dataModel.setName(quota.getName());
		dataModel.setNumber(quota.getCode());
		// A fixed section code, not taken from the quota.
		dataModel.setSectionCode("01");
		dataModel.setWorkCode(quota.getWorkCode());
		dataModel.setUnit(quota.getCalcUnit());
		dataModel.setPrice(quota.getPrice());
	}

	public Quota getQuota()
	{
		return quota;
	}

	public QuotaDataModel getDataModel()
	{
		return dataModel;
	}

	public List<MaterialToSave> getSaveList()
	{
		return saveList;
	}
	
	public List<MaterialToSave> getConflictingMateList()
	{
		// Built once and then reused, so later changes to saveList are not reflected; an empty
		// saveList returns null each time instead of an empty list and is not cached.
		if (conflictingMateList != null)
			return conflictingMateList;

		if (CollectionUtil.isEmpty(saveList))
			return null;

		conflictingMateList = new ArrayList<MaterialToSave>();
		for (MaterialToSave materialToSave : saveList)
			if (!materialToSave.isNotConflict())
				conflictingMateList.add(materialToSave);

		return conflictingMateList;
	}
}

/*
 * Adds cloud quota specialties to a quota database combo and answers the combo-extension queries
 * for the name 云定额库. addComboItems turns each combo item model into an AvailableQuotaSpecialty and
 * merges the ones with new specs into the list from QuotaDefSingleton. It then gives that whole
 * list to the QuotaDBComposite as its input. setStatus records whether the last name given was
 * 云定额库, and getStatus reads it back. getSearchHandle builds a QueryCloudQuotaService for paged
 * searches, and registDataViewer registers an EasyDataViewer for CloudQuotaModel rows.
 */
package com.drametia.hycloud.quotaextend;

import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.cost.business.listing.QuotaDefSingleton;
import com.drametia.atom.shell.extensionpoint.ComboItemExtendModel;
import com.drametia.atom.shell.extensionpoint.IComboExtend;
import com.drametia.atom.shell.listingconv.query.LazyLoadingSearchListener;
import com.drametia.atom.shell.quota.composite.QuotaDBComposite;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.CloudQuotaModel;
import com.drametia.basic.ui.grid.TableGenerator;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.mole.query.ISearchHandler;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryCloudQuotaAction implements IComboExtend {

	private boolean status = false;

	@Override
	public void addComboItems(Object data, List<ComboItemExtendModel> models) {
		// When the cloud connection test fails, nothing is converted or merged and the composite's
		// input is left as it was.
		if (!CloudSeviceAssistant.getInstance().testConnect()) {
			return;
		}
		if (data == null || CollectionUtil.isEmpty(models)) {
			return;
		}
		// Only a QuotaDBComposite gets new input; any other data type returns without changes.
		if (data instanceof QuotaDBComposite) {
			QuotaDBComposite composite = (QuotaDBComposite) data;
			List<AvailableQuotaSpecialty> specialties = tranceToSpecialty(models);
			addToSingleton(specialties);
			composite.setInput(QuotaDefSingleton.getAllQuotaSpecs());
		}
	}

	/**
	 * Adds straight into the list returned by getAllQuotaSpecs; an empty list takes every incoming
	 * specialty unchecked.
	 */
	private void addToSingleton(List<AvailableQuotaSpecialty> specialties) {
		if (CollectionUtil.isEmpty(specialties)) {
			return;
		}
		List<AvailableQuotaSpecialty> allQuotaSpecs = QuotaDefSingleton.getAllQuotaSpecs();
		if (allQuotaSpecs.isEmpty()) {
			allQuotaSpecs.addAll(specialties);
			return;
		}
		List<AvailableQuotaSpecialty> needAdds = new ArrayList<>();
		// Duplicates are matched by spec against the existing entries only. For example, existing
		// [A] and incoming [A, B, B] add B twice, because incoming items are never compared with
		// each other.
		for (AvailableQuotaSpecialty specialty : specialties) {
			boolean flag = false;
			for (AvailableQuotaSpecialty quotaSpecialty : allQuotaSpecs) {
				if (StringUtil.sameStr(specialty.getSpec(), quotaSpecialty.getSpec())) {
					flag = true;
				}
			}
			if (!flag) {
				needAdds.add(specialty);
			}
		}
		allQuotaSpecs.addAll(needAdds);
	}

	/**
	 * The model name is used as both codePrefix and spec, and every converted specialty is marked
	 * usable.
	 */
	private List<AvailableQuotaSpecialty> tranceToSpecialty(List<ComboItemExtendModel> models) {
		List<AvailableQuotaSpecialty> quotaDBs = new ArrayList<>();
		for (ComboItemExtendModel model : models) {
			AvailableQuotaSpecialty specialty = new AvailableQuotaSpecialty();
			specialty.setCanUse(true);
			specialty.setCodePrefix(model.getName());
			specialty.setDescription(model.getDescription());
			specialty.setId(model.getId());
			specialty.setShortName(model.getShortName());
			specialty.setSpec(model.getName());
			quotaDBs.add(specialty);
		}
		return quotaDBs;
	}

	@Override
	public List<Chapter> queryChapters(String name,String chapterCode) {
		// Only the top-level request, with an empty chapter code, gets the single chapter 云定额库;
		// every other name or code gets null.
		if (StringUtil.sameStr("云定额库", name) && StringUtil.isStringEmptyOrNull(chapterCode)) {
			List<Chapter> list = new ArrayList<Chapter>();
			Chapter chapter = new Chapter();
			chapter.setChapterName("云定额库");
			chapter.setChapterCode("云定额库");
			list.add(chapter);
			return list;
		}
		return null;
	}

	@Override
	public String getShortName(String name) {
		if (StringUtil.sameStr("云定额库", name)) {
			return "云定额库";
		}
		return null;
	}
	
	@Override
	public void setStatus(String name) {
		// Each call overwrites the previous status, so it is true only while the last name set was
		// 云定额库.
		status = StringUtil.sameStr("云定额库", name);
	}
	
	@Override
	public boolean getStatus() {
		return status;
	}
	
	public ISearchHandler getSearchHandle(JSONObject object) {
		return new QueryCloudQuotaService(object);
	}

	@Override
	public void registDataViewer(Object generator) {
		// Generators of any other type get no viewer registered.
		if (generator instanceof TableGenerator) {
			((TableGenerator) generator).registDataViewer(CloudQuotaModel.class, new EasyDataViewer());
		} else if (generator instanceof LazyLoadingSearchListener) {
			((LazyLoadingSearchListener) generator).registerDataViewer(CloudQuotaModel.class, new EasyDataViewer());
		}
	}

}

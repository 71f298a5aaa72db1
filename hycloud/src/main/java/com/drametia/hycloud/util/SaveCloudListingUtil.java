/*
 * Sends one listing and its quotas to the cloud single-listing endpoint. buildListingInfo loads
 * the listing fields as request parameters on the invoker and turns each BatchSaveCloudQuotaModel
 * into a quota JSON object through createQuotaInfo. That quota's content items come from
 * SaveCloudQuotaUtil.buildContents, and saveCloudListing then posts the assembled request.
 */
package com.drametia.hycloud.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.extend.builder.ListingDBCodeUtil;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.shell.custquota.MaterialToSave;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hycloud.models.BatchSaveCloudQuotaModel;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.List;

public class SaveCloudListingUtil {
	
	/**
	 * 保存清单项
	 * 
	 * @param listing
	 * @throws RemoteBusinessException 
	 */
	public static void saveCloudListing(Listing listing, List<BatchSaveCloudQuotaModel> cloudQuotaList) throws RemoteBusinessException {
		String url = CloudSeviceAssistant.getInstance().getBcURL();//获取操作域名
		String bcURL = url + CloudSeviceAssistant.SAVE_SINGLE_LISTING_METHOD;
		RequestInvoker invoker = new RequestInvoker();
		buildListingInfo(invoker, listing, cloudQuotaList);//创建清单项
		// The reply of the post is not examined.
		invoker.post(bcURL);
	}
	
	/**
	 * 创建清单项
	 * 
	 * @param invoker
	 *            : 执行post操作的对象
	 * @param listing
	 *            所需要保存的清单项
	 * @param cloudQuotaList
	 *            多定额
	 */
	private static void buildListingInfo(RequestInvoker invoker, Listing listing,
			List<BatchSaveCloudQuotaModel> cloudQuotaList) {
		invoker.setParameter("userId", CloudSeviceAssistant.getInstance().getUserID());
		invoker.setParameter("code", listing.getCode());
		// Only the name is trimmed, and it must be non-null.
		invoker.setParameter("name", listing.getName().trim());
		invoker.setParameter("features", listing.getFeature());
		invoker.setParameter("calcUnit", listing.getCalcUnit());
		String listingDef = listing.getListingDef();
		// When the listing has no definition of its own, one is looked up from the listing, and ""
		// is used when none is found.
		if (StringUtil.isStringEmptyOrNull(listingDef)) {
			IListingService.ListingDBDef listingDBDef = ListingDBCodeUtil
					.getListingDBDef(listing);
			listingDef = (listingDBDef == null ? "" : listingDBDef
					.getListingDBDef());
		}
		invoker.setParameter("listingDef", listingDef);
		// The listing's root must be a Project, or the cast fails.
		invoker.setParameter("projectName", ((Project) listing.getRoot()).getName());
		// With no quotas, the "items" parameter is left out entirely instead of being sent as an
		// empty array.
		if (CollectionUtil.isEmpty(cloudQuotaList)) {
			return;
		}
		JSONArray jsContents = new JSONArray();
		for (BatchSaveCloudQuotaModel cloudQuota : cloudQuotaList) {
			jsContents.add(createQuotaInfo(cloudQuota));
		}
		invoker.setParameter("items", jsContents);
	}
	
	/**
	 * 创建定额信息
	 * 
	 * @param cloudQuota
	 *            定额对象与保存相关数据
	 * @return jsonObject 定额信息
	 */
	private static Object createQuotaInfo(BatchSaveCloudQuotaModel cloudQuota) {
		QuotaDataModel dataModel = cloudQuota.getDataModel();
		Quota quota = cloudQuota.getQuota();
		List<MaterialToSave> saveList = cloudQuota.getSaveList();
		JSONObject quotaJson = new JSONObject();
		// Code, name and unit come from the data model, while the figures and definitions come
		// from the quota object.
		quotaJson.put("code", dataModel.getNumber());
		quotaJson.put("name", dataModel.getName());
		quotaJson.put("quotaDef", quota.getQuotaDef());
		// Numeric values are sent as strings.
		quotaJson.put("total", String.valueOf(quota.getTotal()));
		quotaJson.put("calcUnit", dataModel.getUnit());
		quotaJson.put("price", String.valueOf(quota.getPrice()));
		quotaJson.put("qty", String.valueOf(quota.getQty()));
		// The calculation type must be non-null.
		quotaJson.put("calcType", quota.getCalcType().getName());
		quotaJson.put("workCode", quota.getWorkCode());
		quotaJson.put("qflb", quota.getQFLB());
		String spec = "";
		// 云定额库的定额保持云定额库，其余系统定额为S
		if ("云定额库".equals(quota.getQuotaDef())) {
			spec = "云定额库";
		} else {
			spec = quota.isSysQuota() ? "S" : "云定额库";
		}
		quotaJson.put("spec", spec);
		// The user id is repeated on each quota, in addition to the listing-level parameter.
		quotaJson.put("userId", CloudSeviceAssistant.getInstance().getUserID());
		quotaJson.put("items", SaveCloudQuotaUtil.buildContents(quota, saveList));
		return quotaJson;
	}

}

/*
 * Fetches the cloud's content items for a quota spec and code through the shared
 * CloudSeviceAssistant, then turns the JSON reply into content models with QueryCloudQuotaService.
 */
package com.drametia.hycloud.extend.util;

import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.service.inf.ICloudService;
import com.drametia.atom.transfer.listing.model.CloudContentModel;
import com.drametia.hycloud.quotaextend.QueryCloudQuotaService;

import java.util.List;

/**
 * Extend 服务层
 */
public class CloudServiceImpl implements ICloudService {

	@Override
	public List<CloudContentModel> queryContentByCloudQuota(String spec, String code) {
		// json is null when the request fails, because queryContents swallows the exception.
		String json = CloudSeviceAssistant.getInstance().queryContents(spec, code);
		return new QueryCloudQuotaService(null).genQuotaModel(JSONObject.parseObject(json)).getItems();
	}

}

/*
 * Builds the parameters for a brand-price search and posts them to the searchBrandPrice service
 * under the configured base URL. buildQuery creates the keyword and paging fields. searchPPJ adds
 * the current user id, sends the request and turns the reply's result object into a Pageable
 * holding paging figures and OpenSearchBrandPriceModel items.
 */
package com.drametia.hycloud.openSearch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.StringUtil;

import java.util.List;

public class ExpandOpenSearchUtil {
	/**
	 * Appended to the base URL to form the endpoint, and reused as the context string in thrown
	 * errors.
	 */
	private static String methodURL = "searchBrandPrice";

	public static JSONObject buildQuery(String queryString,int curPage,int pageSize) {
		JSONObject jsonObject = new JSONObject();

		// The keyword is left out entirely when empty, and the paging values are still sent.
		if(!StringUtil.isEmpty(queryString))
			jsonObject.put("queryString", queryString);
		
		// Both paging numbers are sent as strings; for example, page 2 at size 20 becomes "2" and
		// "20".
		jsonObject.put("currentPage", String.valueOf(curPage));
		jsonObject.put("pageSize", String.valueOf(pageSize));
		return jsonObject;
	}

	public static Pageable<OpenSearchBrandPriceModel> searchPPJ(JSONObject jsonObject) {
		// no query parameters (e.g. empty keyword): nothing to search
		if (jsonObject == null)
			return null;

		Pageable<OpenSearchBrandPriceModel> result = new Pageable<OpenSearchBrandPriceModel>();

		String userId = String.valueOf(CloudSeviceAssistant.getInstance().getUserID());
		// Writes into the caller's object, so the same JSONObject carries userId when it is reused
		// afterwards.
		jsonObject.put("userId", userId);
		
		String url = CloudSeviceAssistant.getInstance().getBcURL() + methodURL;
		RequestInvoker requestInvoker = new RequestInvoker();
		requestInvoker.setParameter(jsonObject);
		String json = requestInvoker.post(url);
		
		// An empty or null reply is an error rather than an empty page.
		if(StringUtil.isStringEmptyOrNull(json))
			throw new HyCloudRuntimeException(methodURL, "返回空", "");

		JSONObject jsonResult = JSON.parseObject(json);

		if(!StringUtil.isStringEmptyOrNull(jsonResult.getString("result"))){
			JSONObject items = jsonResult.getJSONObject("result");
			// Paging figures come from the reply rather than the request, so the page bar reflects
			// what the server reports.
			result.setTotalElements(items.getIntValue("viewtotal"));
			result.setCurPage(items.getIntValue("currentPage"));
			
			// Pages are rounded up; for example, viewtotal 45 with pageSize 20 gives 45 * 1.0 / 20
			// = 2.25, and the ceiling makes 3 pages.
			result.setTotalPages((int) Math.ceil(items.getIntValue("viewtotal")*1.0/items.getIntValue("pageSize")));
			result.setSize(items.getIntValue("pageSize"));
			String itemsResult = items.getString("items");
			// Without items, contents stay unset, and a page is still returned with its counts.
			if(!StringUtil.isStringEmptyOrNull(itemsResult)){
				List<OpenSearchBrandPriceModel> models = JSON.parseArray(itemsResult, OpenSearchBrandPriceModel.class); 
				result.setContents(models);
			}
		} else if (!StringUtil.isStringEmptyOrNull(jsonResult.getString("errors"))){
			throw new HyCloudRuntimeException(methodURL, jsonResult.getString("errors"), "");
		} else
			return null;

		return result;
	}

}

/*
 * Searches cloud materials page by page. buildQuery produces the request JSON, and
 * findCloudMaterial adds the user id, posts it to an endpoint chosen by SearchTag, and maps the
 * reply into a Pageable. A reply with a "cloudMates" array succeeds; an "error" key, an empty body
 * or anything else raises HyCloudRuntimeException.
 */
package com.drametia.hycloud.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hycloud.models.HyCloudMaterialModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.StringUtil;

import java.util.List;

/**
 * 云材料工具类
 */
public class CloudMaterialUtil {
	
	/**
	 * 搜索的标记类型
	 */
	public enum SearchTag {
		/**
		 * ALL has no case of its own in findCloudMaterial; it falls to the default branch.
		 */
		ALL,//所有
		SELF,//本单位
		OTHER //其他
	}
	
	/**
	 * 获取查询的参数，参数包含name与spec
	 * @param name:名称
	 * @param spec:规格
	 * @param currentPage:当前页
	 * @param pageSize:页的大小
	 * @return jsonObject:查询参数
	 */
	public static JSONObject buildQuery(String name, String spec, int currentPage, int pageSize) {
		JSONObject jsonObject = new JSONObject();
		// Empty name or spec is left out entirely rather than sent blank. Page numbers are sent as
		// strings.
		if (!StringUtil.isEmpty(name)) {
			jsonObject.put("name", name);
		}
		if (!StringUtil.isEmpty(spec)) {
			jsonObject.put("spec", spec);
		}
		jsonObject.put("currentPage", String.valueOf(currentPage));
		jsonObject.put("pageSize", String.valueOf(pageSize));
		return jsonObject;
	}
	
	/**
	 * 通过查询参数分页查找云材料
	 * @param jsonObject:查询的参数
	 * @param searchTag:搜索的分类类型
	 * @return 分页的材料数据
	 */
	public static Pageable<HyCloudMaterialModel> findCloudMaterial(
			JSONObject jsonObject, SearchTag searchTag)
			throws HyCloudRuntimeException {
		String methodName = "CloudMaterialUtil.findCloudMaterial";
		Pageable<HyCloudMaterialModel> result = new Pageable<HyCloudMaterialModel>();
		String methodUrl;
		// SELF and OTHER pick their own endpoints, and any other tag uses the all-materials one. A
		// null tag makes the enum switch throw NullPointerException.
		switch (searchTag) {
		case SELF:
			methodUrl = "findCloudMatesWithPage";
			break;
		case OTHER:
			methodUrl = "findShareCloudMatesWithPage";
			break;
		default:
			methodUrl = "findAllCloudMatesWithPage";
			break;
		}
		String url = CloudSeviceAssistant.getInstance().getBcURL() + methodUrl;
		// 设置userId
		String userId = String.valueOf(CloudSeviceAssistant.getInstance()
				.getUserID());
		// Writes into the caller's query object, so the same object carries userId afterwards.
		jsonObject.put("userId", userId);
		RequestInvoker requestInvoker = new RequestInvoker();
		String resp = requestInvoker.setParameter(jsonObject).post(url);
		if (StringUtil.isStringEmptyOrNull(resp)) {
			throw new HyCloudRuntimeException(methodName, "返回空", "");
		}
		// 材料信息或错误信息
		JSONObject json = JSONObject.parseObject(resp);
		result.setTotalElements(json.getIntValue("totalRecords"));
		result.setCurPage(json.getIntValue("currentPage"));
		result.setTotalPages(json.getIntValue("totalPages"));
		// The page size is read back from the request, where "20" parses to 20. Missing count keys
		// in the reply read as 0.
		result.setSize(jsonObject.getIntValue("pageSize"));
		// "cloudMates" is checked before "error". An unrecognised reply is reported with its full
		// raw text.
		if (json.containsKey("cloudMates")) {
			String cloudMates = json.getString("cloudMates");
			List<HyCloudMaterialModel> models = JSON.parseArray(cloudMates,
					HyCloudMaterialModel.class);
			result.setContents(models);
			return result;
		} else if (json.containsKey("error")) {
			throw new HyCloudRuntimeException(methodName,
					json.getString("error"), "");
		} else {
			throw new HyCloudRuntimeException(methodName, "未知格式" + resp, "");
		}
	}
}

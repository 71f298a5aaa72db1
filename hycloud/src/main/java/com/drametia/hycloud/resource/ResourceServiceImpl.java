package com.drametia.hycloud.resource;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the cloud resource service: every method is one form-encoded POST to
 * HOST + SERVICE + method name, answered with JSON. Failures become HyCloudRuntimeException.
 */
public class ResourceServiceImpl {

	private static final int TIME_OUT = 30 * 1000;

	private String HOST;
	private String SERVICE;
	private boolean inited = false;

	public void setHOST(String host) {
		this.HOST = host;
	}

	public void setSERVICE(String service) {
		this.SERVICE = service;
	}

	public boolean isInited() {
		return inited;
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	/**
	 * Posts the name/value pairs (nulls left out) and returns the answer. An error answer, an
	 * empty one or a failed connection throws.
	 */
	private JSONObject call(String methodName, Object... params) throws HyCloudRuntimeException {
		String src = "ResourceServiceImpl." + methodName;
		if (StringUtil.isStringEmptyOrNull(HOST))
			throw new HyCloudRuntimeException(src, "没有配置服务地址", "网络异常，无法连接到海迈云");
		RequestInvoker invoker = new RequestInvoker().timeOut(TIME_OUT);
		for (int i = 0; i < params.length; i += 2)
			invoker.setParameter((String) params[i], params[i + 1]);
		String url = (HOST.endsWith("/") ? HOST : HOST + "/") + SERVICE + methodName;
		String resp;
		try {
			resp = invoker.post(url);
		} catch (RemoteBusinessException e) {
			throw new HyCloudRuntimeException(src, "调用云服务失败", errorOf(e.getMessage()));
		}
		if (StringUtil.isStringEmptyOrNull(resp))
			throw new HyCloudRuntimeException(src, "返回空", "");
		JSONObject json;
		try {
			json = JSONObject.parseObject(resp);
		} catch (RuntimeException e) {
			throw new HyCloudRuntimeException(src, "未知格式" + resp, "");
		}
		if (json.containsKey("error"))
			throw new HyCloudRuntimeException(src, json.getString("error"), "");
		return json;
	}

	/** The error text of a JSON error answer, else the text itself. */
	private static String errorOf(String text) {
		try {
			JSONObject json = JSONObject.parseObject(text);
			if (json != null && json.containsKey("error"))
				return json.getString("error");
		} catch (RuntimeException e) {
		}
		return text;
	}

	/** The space's root folder (marked "root" by the service) becomes a HyCloudFileRootModel. */
	private static HyCloudFileModel toModel(JSONObject json) {
		if (json == null)
			return null;
		return json.toJavaObject(json.getBooleanValue("root") ? HyCloudFileRootModel.class : HyCloudFileModel.class);
	}

	private static List<HyCloudFileModel> toModels(JSONArray array) {
		List<HyCloudFileModel> models = new ArrayList<HyCloudFileModel>();
		if (array != null)
			for (int i = 0; i < array.size(); i++)
				models.add(toModel(array.getJSONObject(i)));
		return models;
	}

	public long getUserID(String homeId, String token) throws HyCloudRuntimeException {
		return call("getUserID", "homeId", homeId, "token", token).getLongValue("userId");
	}

	public Map<String, String> getOSSInfo(String homeId, long userId) throws HyCloudRuntimeException {
		JSONObject json = call("getOSSInfo", "homeId", homeId, "userId", userId);
		Map<String, String> info = new HashMap<String, String>();
		for (String key : new String[] { "endPoint", "bucket", "accessID", "accessKey" })
			info.put(key, json.getString(key));
		return info;
	}

	public long getPersonalSpaceID(long userId) throws HyCloudRuntimeException {
		return call("getPersonalSpaceID", "userId", userId).getLongValue("spaceId");
	}

	/**
	 * One page (from 1) of the space's files with one of the extensions (comma separated) whose
	 * name contains the text.
	 */
	public Pageable<HyCloudFileModel> findResourceByNameAndExts(long spaceId, long userId, String exts, String name, int page,
			int pageSize) throws HyCloudRuntimeException {
		JSONObject json = call("findResourceByNameAndExts", "spaceId", spaceId, "userId", userId, "exts", exts, "name", name,
				"page", page, "pageSize", pageSize);
		Pageable<HyCloudFileModel> result = new Pageable<HyCloudFileModel>();
		result.setTotalElements(json.getIntValue("totalElements"));
		result.setTotalPages(json.getIntValue("totalPages"));
		result.setCurPage(json.getIntValue("curPage"));
		result.setSize(pageSize);
		result.setContents(toModels(json.getJSONArray("contents")));
		return result;
	}

	/**
	 * The folder's files and folders; without a folder id, the space's root folder alone.
	 */
	public List<HyCloudFileModel> listResources(long spaceId, long userId, Long folderId) throws HyCloudRuntimeException {
		return toModels(call("listResources", "spaceId", spaceId, "userId", userId, "folderId", folderId).getJSONArray("resources"));
	}

	/**
	 * Files and folders in the folder (the root when null) and below whose name contains the text.
	 */
	public List<HyCloudFileModel> findSupportFileByName(long spaceId, long userId, Long folderId, String name)
			throws HyCloudRuntimeException {
		return toModels(call("findSupportFileByName", "spaceId", spaceId, "userId", userId, "folderId", folderId, "name", name)
				.getJSONArray("resources"));
	}

	public HyCloudFileModel createFolder(long spaceId, long userId, Long folderId, String name) throws HyCloudRuntimeException {
		return toModel(call("createFolder", "spaceId", spaceId, "userId", userId, "folderId", folderId, "name", name)
				.getJSONObject("resource"));
	}

	public boolean delete(long spaceId, long userId, Long resourceId, boolean isFolder) throws HyCloudRuntimeException {
		return call("delete", "spaceId", spaceId, "userId", userId, "resourceId", resourceId, "isFolder", isFolder)
				.getBooleanValue("result");
	}

	public HyCloudFileModel findResourceByID(long spaceId, long userId, Long resourceId, boolean isFolder)
			throws HyCloudRuntimeException {
		return toModel(call("findResourceByID", "spaceId", spaceId, "userId", userId, "resourceId", resourceId, "isFolder", isFolder)
				.getJSONObject("resource"));
	}

	/** The file or folder of that name directly in the folder (the root when null). */
	public HyCloudFileModel findResourceByName(long spaceId, long userId, Long folderId, String name)
			throws HyCloudRuntimeException {
		return toModel(call("findResourceByName", "spaceId", spaceId, "userId", userId, "folderId", folderId, "name", name)
				.getJSONObject("resource"));
	}

	public boolean updateResourceName(long spaceId, long userId, Long resourceId, String name, boolean isFolder)
			throws HyCloudRuntimeException {
		return call("updateResourceName", "spaceId", spaceId, "userId", userId, "resourceId", resourceId, "name", name, "isFolder",
				isFolder).getBooleanValue("result");
	}

	/** Whether the folder at the path (e.g. "全部文件/计价/") holds a file or folder of that name. */
	public boolean isSameNameResourceExist(long spaceId, String path, String name) throws HyCloudRuntimeException {
		return call("isSameNameResourceExist", "spaceId", spaceId, "path", path, "name", name).getBooleanValue("result");
	}

	/**
	 * Registers the local file under the folder path (missing folders are created); the answer
	 * holds its id and OSS key. It shows in the space once afterUploadFile confirms the bytes.
	 */
	public HyCloudFileModel beforeUploadFile(long userId, long spaceId, String fileName, String path) throws HyCloudRuntimeException {
		File file = new File(fileName);
		if (!file.isFile())
			throw new HyCloudRuntimeException("ResourceServiceImpl.beforeUploadFile", "文件不存在", "文件不存在：" + fileName);
		return toModel(call("beforeUploadFile", "userId", userId, "spaceId", spaceId, "name", file.getName(), "size", file.length(),
				"path", path).getJSONObject("resource"));
	}

	public void afterUploadFile(Long resourceId, long spaceId) throws HyCloudRuntimeException {
		call("afterUploadFile", "resourceId", resourceId, "spaceId", spaceId);
	}
}

/*
 * Connects the desktop tool to a cloud material and quota service over HTTP, through one lazily
 * created shared instance. On construction it reads SYS_URL and SYS_SERVICE from hycloud.conf in
 * the workbench directory and builds two base URLs, one ending in "HyBc/" and one ending in
 * "query/". Each remote call appends a method name to one of these URLs, creates a fresh
 * RequestInvoker with the same timeout, sets form parameters (usually including the current user
 * ID) and then posts or gets. Query replies arrive as JSON text that is turned into
 * MaterialDataModel and ContentDataModel trees, while saves flatten a Material and its Content
 * children into parameters or JSON. Most methods turn a transport failure into a false or null
 * return instead of throwing.
 */
package com.drametia.hycloud.extend.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.cost.business.intf.IPrivilegeService;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.MateSource;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.util.ReverseCLFUtil;
import com.drametia.atom.systemparam.SystemPathInfo;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.mole.query.ResponseDataNPageBuilder;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.IOUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObjectUtil;

public class CloudSeviceAssistant {

	/**
	 * Created on the first getInstance call; because that method is synchronized, concurrent first
	 * calls still construct only one instance.
	 */
	private static CloudSeviceAssistant instance;

	/**
	 * Base URL for the HyBc/ endpoints, which every call except testConnect uses; it stays null
	 * when either config setting is missing or empty.
	 */
	private String bcURL;
	/**
	 * Base URL for the query/ endpoints, used here only for the version check in testConnect.
	 */
	private String URL;

	/**
	 * Name of the file looked up directly under SystemPathInfo.getWorkBenchPath().
	 */
	private static final String HYCLOUD_CONFIG = "hycloud.conf";
	private static final String QUERYBC_CLASSNAME = "HyBc/";
	private static final String QUERY_CLASSNAME = "query/";
	private static final String GETVERSION_METHOD = "getHyCloudVersion";
	private static final String GETMATERIAL_METHOD = "getBcMaterialsWithPage";

	private static String SAVE_MATE_METHOD = "saveOrUpdateBcMate";
	private static String QUERY_CONTENTS_METHOD = "findContentByQuotaCode";
	public static String SAVE_SINGLE_LISTING_METHOD = "saveOrUpdateListing";
	public static String SAVE_MULTY_LISTING_METHOD = "saveOrUpdateListings";
	public static String BATCH_SAVE_MATERIAL_METHOD = "saveOrUpdateBcMates";
	public static String BATCH_SAVE_QUOTA_METHOD = "saveOrUpdateQuotas";
	private static String MATE_EXIST_METHOD = "validateMateExist";
	private static String QUOTA_EXIST_METHOD = "validateQuotaExist";

	/**
	 * Timeout passed to every RequestInvoker this class creates.
	 */
	private int timeOut = 2000;

	// 单例
	public synchronized static CloudSeviceAssistant getInstance() {
		if (instance == null)
			instance = new CloudSeviceAssistant();
		return instance;
	}

	private CloudSeviceAssistant() {
		// The configuration is read once, so edits to hycloud.conf after the first getInstance
		// call have no effect for the rest of the process.
		initServiceConfig();
	}

	public String getBcURL() {
		return bcURL;
	}

	public String getURL() {
		return URL;
	}

	public String getUserID() {
		IPrivilegeService uiService = ServiceFactory.createService(IPrivilegeService.class);
		// Without a privilege service the user ID falls back to "0", and that value is what gets
		// sent as the userId parameter.
		if (uiService == null)
			return "0";
		return uiService.getCurUserID();
	}
	
	public String getToken() {
		IPrivilegeService uiService = ServiceFactory.createService(IPrivilegeService.class);
		// Without a privilege service the token falls back to an empty string.
		if (uiService == null)
			return "";
		return uiService.getCurToken();
	}

	/**
	 * 获取制作工具目录中的配置信息
	 */
	private void initServiceConfig() {
		Properties properties = getProperties();
		String service = properties.getProperty("SYS_SERVICE");
		String sysURL = properties.getProperty("SYS_URL");
		// If either setting is absent or empty, the method returns early and both URLs stay null.
		if (StringUtil.hasEmpty(service, sysURL))
			return;
		// No separator is inserted between the parts: with SYS_URL "A" and SYS_SERVICE "B/" this
		// gives "AB/HyBc/", so the configured values must carry their own slashes.
		bcURL = sysURL + service + QUERYBC_CLASSNAME;
		URL = sysURL + service + QUERY_CLASSNAME;
	}

	/**
	 * 获取Properties
	 */
	private Properties getProperties() {
		Properties properties = new Properties();
		String path = SystemPathInfo.getWorkBenchPath();
		File configFile = new File(path, HYCLOUD_CONFIG);
		// A missing config file yields empty Properties, which makes initServiceConfig leave both
		// URLs unset.
		if (!configFile.exists())
			return properties;

		Reader reader = null;
		try {
			// The file is read as UTF-8 explicitly, because Properties.load on a raw InputStream
			// would decode it as ISO-8859-1.
			reader = new InputStreamReader(new FileInputStream(configFile), "UTF-8");
			properties.load(reader);
		} catch (IOException e) {
			// On a read error, whatever entries were loaded so far are returned; the finally block
			// still closes the reader.
			return properties;
		} finally {
			IOUtil.close(reader);
		}
		return properties;
	}

	public boolean testConnect() {
		// Any exception, or a null or empty body from the version endpoint, counts as no
		// connection; the content of the body is not checked.
		String methodURL = URL + GETVERSION_METHOD;
		RequestInvoker invoker = new RequestInvoker();
		invoker.timeOut(this.timeOut);
		String result = null;
		try {
			result = invoker.get(methodURL);
		} catch (Exception e) {
			return false;
		}
		if (StringUtil.isStringEmptyOrNull(result))
			return false;
		return true;
	}

	/**
	 * 测试服务器连接
	 * @throws RemoteBusinessException
	 */
	public void testConnectionURL() throws RemoteBusinessException {
		// The connection is checked before the configuration, so an unreachable server raises the
		// connection error even when the URL is also missing.
		if (!CloudSeviceAssistant.getInstance().testConnect()) {
			throw new RemoteBusinessException("云服务连接失败");
		}

		String url = CloudSeviceAssistant.getInstance().getBcURL();
		if (StringUtil.isStringEmptyOrNull(url))
			throw new RemoteBusinessException("无配置信息");
	}

	/**
	 * 分页查询
	 * @param queryInfos
	 * @param requestPage
	 * @return
	 */
	public IResponseDataNPage queryCloudMaterialInfo(List<QueryInfo> queryInfos, IRequestPage requestPage) {
		String mateJson = queryCloudMate(queryInfos, requestPage);
		// An empty reply, or the literal text "null", means nothing was found, and the caller gets
		// null rather than an empty page.
		if (StringUtil.isStringEmptyOrNull(mateJson) || StringUtil.sameStr("null", mateJson))
			return null;

		JSONObject jsonObject = JSONObject.parseObject(mateJson);
		// "materials" may hold either an array or a single object, and both become list entries;
		// any other value leaves the list empty.
		Object object = JSONObjectUtil.get(jsonObject, "materials");
		List<MaterialDataModel> datas = new ArrayList<MaterialDataModel>();
		if (object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			for (int i = 0; i < array.size(); i++) {
				JSONObject mateObject = array.getJSONObject(i);
				genMateModel(mateObject, datas);
			}
		} else if (object instanceof JSONObject) {
			genMateModel((JSONObject) object, datas);
		}

		// The page total comes from the server's totalRecords field, not from datas.size(),
		// because datas holds only the current page.
		int totalRecords = JSONObjectUtil.getInt(jsonObject, "totalRecords");
		return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, datas, totalRecords);
	}

	private void genMateModel(JSONObject mateObject, List<MaterialDataModel> datas) {
		MaterialDataModel model = getMaterialDataModel(mateObject);
		datas.add(model);
	}

	/**
	 * Maps the cloud's field names onto the model, and "code" fills both number and mate number.
	 * setMaterialModel also calls this for embedded materials, so nested "items" are read
	 * recursively.
	 */
	private MaterialDataModel getMaterialDataModel(JSONObject mateObject) {
		MaterialDataModel model = new MaterialDataModel();
		model.setName(JSONObjectUtil.getString(mateObject, "name"));
		model.setNumber(JSONObjectUtil.getString(mateObject, "code"));
		model.setMateNumber(JSONObjectUtil.getString(mateObject, "code"));
		model.setPrice(JSONObjectUtil.getDouble(mateObject, "price"));
		model.setSpec(JSONObjectUtil.getString(mateObject, "spec"));
		model.setMateType(JSONObjectUtil.getString(mateObject, "type"));
		model.setUnit(JSONObjectUtil.getString(mateObject, "calcUnit"));
		// Every material read from the cloud gets the source 'U'.
		model.setMateSrc('U');
		model.setRCJType(JSONObjectUtil.getString(mateObject, "rcjType"));
		
		Object object = JSONObjectUtil.get(mateObject, "items");
		// Without "items" the model gets no content list at all, rather than an empty one.
		if (object == null)
			return model;

		List<ContentDataModel> datas = new ArrayList<ContentDataModel>();
		if (object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			for (int i = 0; i < array.size(); i++) {
				JSONObject contentObject = array.getJSONObject(i);
				genContentModel(contentObject, datas);
			}
		} else if (object instanceof JSONObject) {
			genContentModel((JSONObject) object, datas);
		}
		// An empty "items" array also leaves the content list unset, so callers see the same
		// result as when "items" is absent.
		if(!CollectionUtil.isEmpty(datas))
			model.setContentDataModelList(datas);
		return model;
	}

	private void genContentModel(JSONObject contentObject, List<ContentDataModel> datas) {
		ContentDataModel contentModel = new ContentDataModel();
		contentModel.setQty(JSONObjectUtil.getDouble(contentObject, "qty"));
		String mateCode = JSONObjectUtil.getString(contentObject, "mateCode");
		contentModel.setMaterialCode(mateCode);
		contentModel.setCalcPercent(JSONObjectUtil.getBoolean(contentObject, "isCalcPercent"));
		// 没有物资编码时，从内嵌的物资对象中读取物资
		if (StringUtil.isStringEmptyOrNull(mateCode)) {
			// The content then keeps its empty or null material code and carries the nested
			// MaterialDataModel instead.
			setMaterialModel(contentModel, contentObject);
		}
		datas.add(contentModel);
	}

	private void setMaterialModel(ContentDataModel contentModel, JSONObject contentObject) {
		Object object = JSONObjectUtil.get(contentObject, "material");
		// If "material" is absent or is not an object, the content keeps only its quantity and
		// percent flag.
		if (object instanceof JSONObject) {
			MaterialDataModel mateModel = getMaterialDataModel((JSONObject) object);
			contentModel.setMaterialDataModel(mateModel);
		}
	}

	private String queryCloudMate(List<QueryInfo> queryInfos, IRequestPage requestPage) throws RemoteBusinessException {
		String methodURL = bcURL + GETMATERIAL_METHOD;
		RequestInvoker invoker = new RequestInvoker();
		invoker.timeOut(this.timeOut);
		setParameters(queryInfos, requestPage, invoker);
		String result = null;
		try {
			// A transport failure returns null, which queryCloudMaterialInfo treats the same as an
			// empty reply.
			result = invoker.post(methodURL);
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	private void setParameters(List<QueryInfo> queryInfos, IRequestPage requestPage, RequestInvoker invoker) {
		if (requestPage == null)
			requestPage = new RequestPage(20, 1);

		invoker.setParameter("pageSize", requestPage.getPageSize());
		invoker.setParameter("currentPage", requestPage.getCurrentPage());
		if (CollectionUtil.isEmpty(queryInfos))
			return;
		for (QueryInfo queryInfo : queryInfos) {
			// Each QueryInfo becomes one form parameter, named after its property, next to the
			// paging parameters.
			invoker.setParameter(queryInfo.getPropertyName(), queryInfo.getPropertyValue());
		}
	}

	/**
	 * 保存物资到云端
	 * 
	 * @param mate
	 */
	public boolean saveCloudMaterial(Material mate, MaterialDataModel model, boolean saveChildren, boolean recover) {
		// Reverse materials are never uploaded; the method returns false, exactly as it does for a
		// failed post.
		if (ReverseCLFUtil.isReverseMate(mate.getCode())) {
			return false;
		}
		String newURL = bcURL + SAVE_MATE_METHOD;
		RequestInvoker invoker = new RequestInvoker();
		invoker.timeOut(this.timeOut);
		// Most scalar fields come from the data model, but rcjType and remark are taken from the
		// Material itself.
		saveMate2Parameter(invoker, mate, model, recover);
		// Children are sent only when the caller asks for them and the material actually has
		// children.
		if (mate.hasChildren() && saveChildren)
			saveChildren2Parameter(invoker, mate);
		try {
			// The response body is ignored; success means only that the post did not throw.
			invoker.post(newURL);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private void saveChildren2Parameter(RequestInvoker invoker, Material mate) {
		List<BaseItem> children = mate.getChildren();
		if (CollectionUtil.isEmpty(children))
			return;
		JSONArray jsContents = buildContentsJSON(children);
		invoker.setParameter("items", jsContents);
	}

	/**
	 * Builds the "items" array in the shape getMaterialDataModel reads back: each entry either
	 * names a material by "mateCode" or embeds it under "material", and carries "qty" from
	 * getCalcAllQty.
	 */
	public JSONArray buildContentsJSON(List<BaseItem> children) {
		JSONArray jsContents = new JSONArray();
		for (BaseItem baseItem : children) {
			// Only Content children are sent, and those with no material or a reverse material are
			// dropped.
			if (!(baseItem instanceof Content))
				continue;
			Content c = (Content) baseItem;
			Material m = c.getMaterial();
			if(m == null || ReverseCLFUtil.isReverseMate(m.getCode()))
				continue;
			JSONObject jsContent = new JSONObject();
			// A system material is sent by its code alone; a material from any other source is
			// embedded in full, which matches the reading side, where a missing mateCode means an
			// embedded material.
			if(m.getMateSrc() == MateSource.SYSMate)
				jsContent.put("mateCode", m.getCode());
			else
				jsContent.put("material", saveMate2Jason(m));
			jsContent.put("qty", c.getCalcAllQty());
			jsContents.add(jsContent);
		}
		return jsContents;
	}

	private JSONObject saveMate2Jason(Material mate) {
		JSONObject jsMaterial = new JSONObject();
		// The mate code is upper-cased and sent as both "code" and "mateCode", so getMateCode must
		// not return null here.
		jsMaterial.put("code", mate.getMateCode().toUpperCase());
		jsMaterial.put("name", mate.getName());
		jsMaterial.put("price", mate.getMarketPrice());
		jsMaterial.put("calcUnit", mate.getCalcUnit());
		jsMaterial.put("type", mate.getType());
		jsMaterial.put("spec", mate.getMspec());
		jsMaterial.put("rcjType", mate.getRCJType());
		jsMaterial.put("erpCode", mate.getErpCode());
		jsMaterial.put("ctype", mate.getCType());
		jsMaterial.put("remark", mate.getRemark());
		jsMaterial.put("userId", String.valueOf(getUserID()));
		jsMaterial.put("mateCode", mate.getMateCode().toUpperCase());
		return jsMaterial;
	}

	private void saveMate2Parameter(RequestInvoker invoker, Material mate, MaterialDataModel curMateDataModel, boolean recover) {
		// "code" and "mateCode" come from the model's number and mate number, the same two fields
		// that getMaterialDataModel fills from a single "code".
		invoker.setParameter("code", curMateDataModel.getNumber());
		invoker.setParameter("mateCode", curMateDataModel.getMateNumber());
		invoker.setParameter("name", curMateDataModel.getName());
		invoker.setParameter("price", curMateDataModel.getPrice());
		invoker.setParameter("calcUnit", curMateDataModel.getUnit());
		invoker.setParameter("type", curMateDataModel.getType());
		invoker.setParameter("spec", curMateDataModel.getSpec());
		invoker.setParameter("rcjType", mate.getRCJType());
		invoker.setParameter("erpCode", curMateDataModel.getErpCode());
		invoker.setParameter("ctype", curMateDataModel.getCtype());
		invoker.setParameter("remark", mate.getRemark());
		invoker.setParameter("userId", String.valueOf(getUserID()));
		invoker.setParameter("recover", recover);
	}

	public String queryContents(String spec, String code) {
		String newURL = bcURL + QUERY_CONTENTS_METHOD;
		RequestInvoker invoker = new RequestInvoker();
		invoker.timeOut(this.timeOut);
		invoker.setParameter("spec", spec);
		invoker.setParameter("code", code);
		invoker.setParameter("userId", String.valueOf(getUserID()));
		String result = null;
		try {
			// The raw reply text is returned without parsing; on failure the method returns null.
			result = invoker.post(newURL);
		} catch (Exception e) {
		}
		return result;
	}

	public boolean isMateExist(String code) {
		// Any non-empty reply other than the literal text "null" counts as proof that the material
		// exists.
		String mateJson = queryMaterial(code);
		if (StringUtil.isStringEmptyOrNull(mateJson) || StringUtil.sameStr("null", mateJson))
			return false;
		return true;
	}

	private String queryMaterial(String code) {
		String newURL = bcURL + MATE_EXIST_METHOD;
		RequestInvoker invoker = new RequestInvoker();
		invoker.timeOut(this.timeOut);
		invoker.setParameter("code", code);
		invoker.setParameter("userId", String.valueOf(getUserID()));
		String result = null;
		try {
			result = invoker.post(newURL);
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	public MaterialDataModel getMaterialDataModel(String code) {
		// Reuses the existence-check endpoint, and parses its reply as a single material object.
		String mateJson = queryMaterial(code);
		if (StringUtil.isStringEmptyOrNull(mateJson) || StringUtil.sameStr("null", mateJson))
			return null;

		JSONObject object = JSONObject.parseObject(mateJson);
		return getMaterialDataModel(object);
	}

	public boolean isQuotaExist(String spec, String code) {
		String newURL = bcURL + QUOTA_EXIST_METHOD;
		RequestInvoker invoker = new RequestInvoker();
		invoker.timeOut(this.timeOut);
		invoker.setParameter("spec", spec);
		invoker.setParameter("code", code);
		invoker.setParameter("userId", String.valueOf(getUserID()));
		String result = null;
		try {
			result = invoker.post(newURL);
		} catch (Exception e) {
			return false;
		}
		if (StringUtil.isStringEmptyOrNull(result))
			return false;
		JSONObject object = JSONObject.parseObject(result);
		// The reply is expected to be a JSON object carrying a boolean "result" field.
		return object.getBoolean("result");
	}

}

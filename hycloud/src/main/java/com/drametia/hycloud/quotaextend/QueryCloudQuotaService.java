/*
 * Runs a paged search against the cloud quota service and prices each result for the item selected
 * in the active project view. search posts every entry of the constructor's JSON object, the page
 * number, the page size and the current user id to bcURL plus the method name. It parses "quotas"
 * and their nested "items" and "material" entries into CloudQuotaModel trees. fillQuotaPrice then
 * builds a temporary Quota for each model, gives it an owner, assembles and calculates it, and
 * copies its price back onto the model. Material prices looked up by code are cached in
 * matePriceInfo for the life of the instance.
 */
package com.drametia.hycloud.quotaextend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.core.costintf.IBaseItem;
import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.core.costlib.condition.CondSet;
import com.drametia.atom.core.costlib.costitem.CostItem;
import com.drametia.atom.cost.business.intf.IPrivilegeService;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.listing.MaterialList;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.CostQuota;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.business.project.SpecListing;
import com.drametia.atom.cost.business.project.UnitProject;
import com.drametia.atom.cost.business.project.policy.ContentAdjust;
import com.drametia.atom.cost.business.util.CostItemUtil;
import com.drametia.atom.cost.business.util.CostTabAssembler;
import com.drametia.atom.cost.business.util.MateDestUtil;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.shell.frame.views.ProjectDetailView;
import com.drametia.atom.shell.frame.views.ProjectViewUtils;
import com.drametia.atom.transfer.listing.model.CloudContentModel;
import com.drametia.atom.transfer.listing.model.CloudMaterialModel;
import com.drametia.atom.transfer.listing.model.CloudQuotaModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.mole.query.ISearchHandler;
import com.drametia.mole.query.ResponseDataNPageBuilder;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FormatUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObjectUtil;

@SuppressWarnings("deprecation")
public class QueryCloudQuotaService implements ISearchHandler {

	private JSONObject object;
	private static final String GETQUOTA_METHOD = "getBcQuotasWithPage";
	/**
	 * Passed to RequestInvoker.timeOut for every post this instance makes.
	 */
	private int timeOut = 2000;
	private String bcURL;
	/**
	 * Caches prices by material code. A lookup that yields null is stored as null, and get then
	 * returns null again, so that code is looked up again next time.
	 */
	private Map<String, Double> matePriceInfo = new HashMap<String, Double>();
	private IMaterialService materialService = ServiceFactory.createService(IMaterialService.class);

	public String getBcURL() {
		return bcURL;
	}

	public void setBcURL(String bcURL) {
		this.bcURL = bcURL;
	}

	public QueryCloudQuotaService(JSONObject object) {
		this.object = object;
		// bcURL is read once here; setBcURL can replace it before search is called.
		this.bcURL = CloudSeviceAssistant.getInstance().getBcURL();
	}

	@Override
	public IResponseDataNPage search(IRequestPage page) {
		String quotaJson = queryCloudQuota(page);
		// queryCloudQuota returns null on any post failure. That case, an empty body or the
		// literal text "null" all make search return null rather than an empty page.
		if (StringUtil.isStringEmptyOrNull(quotaJson) || StringUtil.sameStr("null", quotaJson)) {
			return null;
		}
		// "quotas" may come as an array or as a single object
		JSONObject jsonObject = JSONObject.parseObject(quotaJson);
		Object object = JSONObjectUtil.get(jsonObject,"quotas");
		List<CloudQuotaModel> datas = new ArrayList<CloudQuotaModel>();
		// A missing "quotas" key or any other value type leaves datas empty, and pricing is then
		// skipped.
		if(object instanceof JSONArray) {
			JSONArray array = (JSONArray)object;
			for (int i = 0; i < array.size(); i++) {
				JSONObject quotaObject = array.getJSONObject(i);
				datas.add(genQuotaModel(quotaObject));
			}
		}else if(object instanceof JSONObject) {
			datas.add(genQuotaModel((JSONObject)object));
		}
		//添加预估价
		if(!CollectionUtil.isEmpty(datas)) {
			fillQuotaPrice(datas);
		}
		// The total comes from the server's "totalRecords", not from datas.size(), so paging
		// follows the server's count.
		int totalRecords = JSONObjectUtil.getInt(jsonObject, "totalRecords");
		return ResponseDataNPageBuilder.buildResponseDataNPage(page, datas, totalRecords);
	}
	
	
	/**
	 * Without a selected cost item in an active project view, each model keeps the "price" parsed
	 * from the JSON.
	 */
	private void fillQuotaPrice(List<CloudQuotaModel> datas) {
		CostItem item = getCostItem();
		if(item == null) {
			return;
		}
		// A unit-cost item prices quotas under its unit project's first spec listing; any other
		// item prices them under itself.
		if(CostItemUtil.isUnitCost(item)) {
			fillUnitCostPrice(datas,item);
		}else {
			fillSpeclistingCostPrice(datas,item);
		}
	}

	private void fillUnitCostPrice(List<CloudQuotaModel> models, CostItem item) {
		IBaseItem root = item.getRoot();
		if(!(root instanceof Project)) {
			return;
		}
		if(models == null||models.isEmpty()) {
			return;
		}
		dealUnitCostPrice(models,item,root);
	}

	private void dealUnitCostPrice(List<CloudQuotaModel> models, CostItem item, IBaseItem root) {
		Project project = (Project) root;
		UnitProject unitProject = (UnitProject)item.getOwnerItemByClass(UnitProject.class);
		if(unitProject == null) {
			return;
		}
		List<String> monCodes = unitProject.getMonList();
		List<String> jxtbList = unitProject.getJxtbList();
		// A unit project with no spec listings leaves every model with its parsed JSON price.
		List<BaseItem> speclistings = unitProject.getChildItemByClass(SpecListing.class);
		if(CollectionUtil.isEmpty(speclistings)) {
			return;
		}
		for (CloudQuotaModel model : models) {
			Quota quota = createQuota(model);
			fillContent(project.getMaterialList(),monCodes,jxtbList,quota, model,project);
			// The owner is set only for the assemble and calc steps and is reset to null
			// afterwards. Only setOwner links the quota to the listing here; it is never added to
			// the listing.
			quota.setOwner(speclistings.get(0));
			assembleQuota(quota, project);
			quota.calc(project.getProjectParam());
			model.setPrice(quota.getPrice());
			quota.setOwner(null);
		}
	}

	public void assembleQuota(Quota quota, Project project) {
		// Every condition is gathered, including 定额章节 keyed to the work code, before
		// setDefaultCondSetValue runs and the cost tables are assembled.
		CondSet condSet = new CondSet(null,null);
		quota.getAllCondSet(condSet);
		condSet.addCond("定额章节", quota.getWorkCode(), null);
		CostQuota costQuota = project.getCostQuota();
		costQuota.setDefaultCondSetValue(quota, condSet);
		CostTabAssembler.assemble(quota, costQuota, null);
	}

	private void fillContent(MaterialList materialList, List<String> monList, List<String> jxtbList, Quota quota, CloudQuotaModel model,Project project) {
		List<CloudContentModel> contentModels = model.getItems();
		if(CollectionUtil.isEmpty(contentModels)) {
			return;
		}
		for (CloudContentModel contentModel : contentModels) {
			Material material = new Material();
			fillContent(materialList,monList,jxtbList,quota,contentModel,material,project);
		}
	}

	private void fillContent(MaterialList materialList, List<String> monList, List<String> jxtbList, Quota quota,CloudContentModel contentModel, Material material,Project project) {
		Content content = new Content();
		quota.add(content);
		// The executor's adjustment is looked up by the quota's definition, its code and the
		// material code, before any code change is applied.
		ContentAdjust contentAdjust = null;
		if(project!=null && project.getExecutor()!=null) {
			contentAdjust = project.getExecutor().getContentAdjust(quota.getQuotaDef(), quota.getCode(), contentModel.getMateCode());
		}
		// This runs before the price lookup, so the price and the RCJ type both use the
		// replacement material code.
		changeCodeByExecutor(contentAdjust, contentModel);
		Double price = null;
		String mateCode = contentModel.getMateCode();
		// With no material code, the price comes from the embedded material model, or null if
		// there is none. Otherwise it comes from the cache, then from the project's material list
		// for the unit project's month and jxtb lists.
		if(StringUtil.isStringEmptyOrNull(mateCode)) {
			price = contentModel.getMaterial() == null ? null : contentModel.getMaterial().getPrice();
		}else {
			price = matePriceInfo.get(mateCode);
			if(price == null) {
				price = materialList.getMaterialPrice(mateCode, monList,jxtbList);
				matePriceInfo.put(contentModel.getMateCode(), price);
			}
		}
		// A price still missing after both sources becomes a market price of 0.
		double marketPrice = price == null?0d:price.doubleValue();
		material.setMarketPrice(marketPrice);
		if(contentModel.getMaterial()!=null && contentModel.getMaterial().getRCJType()!=null) {
			material.setRCJType(contentModel.getMaterial().getRCJType());
		}
		// The embedded material's type takes priority. Otherwise the first match from
		// materialService for the code is used, and no match leaves the type null.
		if(material.getRCJType() == null) { 
			List<MaterialDataModel> mdmList = materialService.queryMaterialsByCode(contentModel.getMateCode(), MateDestUtil.current('S'));
			if(mdmList != null&& !mdmList.isEmpty()){
				material.setRCJType(mdmList.get(0).getRCJType());
			}
		}
		content.setMaterial(material);
		// An adjusted quantity replaces the cloud quantity, and the content coefficient multiplies
		// whichever is used. For example, qty 2.5 with coef 1.2 gives 3.0, and an adjusted qty of
		// 4 with coef 0.5 gives 2.0. Both are rounded to the project's Qty precision.
		Double newQty = null;
		if(contentAdjust!=null) {
			newQty = contentAdjust.getNewQty();
		}
		int qtyDec = project.getProjectParam().getPrecision(new Content(), "Qty");
		Double contentCoef = project.getExecutor() == null ? null : project.getExecutor().getContentCoef(contentModel.getMateCode());
		if(newQty !=null) {
			newQty = contentCoef == null?newQty.doubleValue():contentCoef.doubleValue()*newQty.doubleValue();
			content.setQtyExpr(FormatUtil.roundDecimal(newQty, qtyDec));
		}else {
			newQty = contentCoef == null?contentModel.getQty().doubleValue():contentModel.getQty().doubleValue()*contentCoef.doubleValue();
			content.setQtyExpr(FormatUtil.roundDecimal(newQty, qtyDec));
		}
		content.setCalcPercent(contentModel.isCalcPercent());
	}

	private void changeCodeByExecutor(ContentAdjust adjust,CloudContentModel contentDataModel) {
		// Returns with no change when there is no adjustment or the old and new codes match
		// ignoring case, for example "a1" and "A1".
		if (adjust == null || StringUtil.sameStrIgnoreCase(adjust.getCno(), adjust.getNewCno())) {
			return;
		}
		String newCode = adjust.getNewCno();
		if (StringUtil.isStringEmptyOrNull(newCode)) {
			return;
		}
		contentDataModel.setMateCode(newCode);
	}

	/**
	 * Id -1 and the 云定额库 definition mark a quota that was built only for pricing. The executor's
	 * content lookups use this definition and the model's number as the quota code.
	 */
	private Quota createQuota(CloudQuotaModel model) {
		Quota quota = new Quota();
		quota.setId(-1l);
		quota.setWorkCode(model.getWorkCode());
		quota.setCode(model.getNumber());
		quota.setQuotaDef("云定额库");
		return quota;
	}

	private void fillSpeclistingCostPrice(List<CloudQuotaModel> models, CostItem item) {
		IBaseItem root = item.getRoot();
		if(!(root instanceof Project)) {
			return;
		}
		if(models == null||models.isEmpty()) {
			return;
		}
		dealSpeclistingCostPrice(models,item,root);
	}

	private void dealSpeclistingCostPrice(List<CloudQuotaModel> models, CostItem item, IBaseItem root) {
		Project project = (Project) root;
		UnitProject unitProject = (UnitProject)item.getOwnerItemByClass(UnitProject.class);
		if(unitProject == null) {
			return;
		}
		List<String> monCodes = unitProject.getMonList();
		List<String> jxtbList = unitProject.getJxtbList();
		for (CloudQuotaModel model : models) {
			Quota quota = createQuota(model);
			fillContent(project.getMaterialList(),monCodes,jxtbList,quota, model,project);
			// On this path the selected item itself is the temporary owner during assemble and
			// calc.
			quota.setOwner(item);
			assembleQuota(quota, project);
			quota.calc(project.getProjectParam());
			model.setPrice(quota.getPrice());
			quota.setOwner(null);
		}
	}

	private CostItem getCostItem() {
		ProjectDetailView view = ProjectViewUtils.getActiveProjectDetailView();
		return view == null ?null:view.getSelectedItem();
	}

	/**
	 * Maps JSON "code" to number and "calcUnit" to unit. The parsed "price" stays on the model
	 * unless fillQuotaPrice overwrites it.
	 */
	public CloudQuotaModel genQuotaModel(JSONObject jsonObject) {
		CloudQuotaModel dataModel = new CloudQuotaModel();
		dataModel.setNumber(JSONObjectUtil.getString(jsonObject,"code"));
		dataModel.setSno(JSONObjectUtil.getInt(jsonObject, "sno"));
		dataModel.setName(JSONObjectUtil.getString(jsonObject,"name"));
		dataModel.setCalcType(JSONObjectUtil.getString(jsonObject, "calcType"));
		dataModel.setUnit(JSONObjectUtil.getString(jsonObject, "calcUnit"));
		dataModel.setQflb(JSONObjectUtil.getString(jsonObject, "qflb"));
		dataModel.setPrice(JSONObjectUtil.getDouble(jsonObject, "price"));
		setContentModel(dataModel,jsonObject);
		return dataModel;
	}

	private void setContentModel(CloudQuotaModel dataModel, JSONObject jsonObject) {
		List<CloudContentModel> datas = genCloudContentModel(jsonObject);
		dataModel.setItems(datas);
	}

	/**
	 * "items" may be an array or a single object. A missing key or any other type yields an empty
	 * list, never null.
	 */
	private List<CloudContentModel> genCloudContentModel(JSONObject jsonObject) {
		Object object = JSONObjectUtil.get(jsonObject,"items");
		List<CloudContentModel> datas = new ArrayList<CloudContentModel>();
		if(object instanceof JSONArray) {
			JSONArray array = (JSONArray)object;
			for (int i = 0; i < array.size(); i++) {
				JSONObject contentObject = array.getJSONObject(i);
				genContentModel(contentObject, datas);
			}
		}else if(object instanceof JSONObject) {
			genContentModel((JSONObject)object, datas);
		}
		return datas;
	}

	private void genContentModel(JSONObject contentObject, List<CloudContentModel> datas) {
		CloudContentModel contentModel = new CloudContentModel();
		contentModel.setQty(JSONObjectUtil.getDouble(contentObject, "qty"));
		String mateCode = JSONObjectUtil.getString(contentObject,"mateCode");
		contentModel.setMateCode(mateCode);
		contentModel.setCalcPercent(JSONObjectUtil.getBoolean(contentObject, "isCalcPercent"));
		// The embedded "material" object is read only when the content has no material code; it is
		// ignored otherwise.
		if(StringUtil.isStringEmptyOrNull(mateCode)) {
			setMaterialModel(contentModel,contentObject);
		}
		datas.add(contentModel);
	}

	private void setMaterialModel(CloudContentModel contentModel,JSONObject contentObject) {
		Object object = JSONObjectUtil.get(contentObject,"material");
		if(object instanceof JSONObject) {
			genMaterialModel((JSONObject)object,contentModel);
		}
	}

	private void genMaterialModel(JSONObject jsonObject,CloudContentModel contentModel) {
		CloudMaterialModel model = new CloudMaterialModel();
		contentModel.setMaterial(model);
		model.setNumber(JSONObjectUtil.getString(jsonObject,"code"));
		model.setMateNumber(JSONObjectUtil.getString(jsonObject,"mateCode"));
		model.setName(JSONObjectUtil.getString(jsonObject,"name"));
		model.setPrice(JSONObjectUtil.getDouble(jsonObject, "price"));
		model.setCtype(JSONObjectUtil.getString(jsonObject, "ctype"));
		model.setErpCode(JSONObjectUtil.getString(jsonObject, "erpCode"));
		model.setUnit(JSONObjectUtil.getString(jsonObject, "calcUnit"));
		model.setSpec(JSONObjectUtil.getString(jsonObject, "spec"));
		model.setMonPrice(JSONObjectUtil.getDouble(jsonObject, "monPrice"));
		model.setRCJType(JSONObjectUtil.getString(jsonObject, "rcjType"));
		// hasContent depends only on whether the material has an "items" key. Its nested items are
		// parsed again by genCloudContentModel, so materials can nest to any depth.
		Object object = JSONObjectUtil.get(jsonObject,"items");
		if(object == null) {
			model.setHasContent(false);
			return ;
		}
		model.setHasContent(true);
		addContentModel(model,jsonObject);
	}

	private void addContentModel(CloudMaterialModel model, JSONObject jsonObject) {
		List<CloudContentModel> cloudContentModels = genCloudContentModel(jsonObject);
		model.setContentDataModelList(cloudContentModels);
	}
	
	/**
	 * Only exceptions from the post become a null result. Creating the privilege service and
	 * reading the user id happen before the try block.
	 */
	private String queryCloudQuota(IRequestPage page)
			throws RemoteBusinessException {
		String methodURL = bcURL + GETQUOTA_METHOD;
		RequestInvoker invoker = new RequestInvoker();
		invoker.timeOut(timeOut);
		setParameters(invoker);
		// Paging and user-id parameters are set after the caller's JSON parameters.
		invoker.setParameter("currentPage", page.getCurrentPage());
		invoker.setParameter("pageSize", page.getPageSize());
		IPrivilegeService uiService = ServiceFactory.createService(IPrivilegeService.class);
		invoker.setParameter("userId", uiService.getCurUserID());
		String result = null;
		try {
			 result = invoker.post(methodURL);
		} catch (Exception e) {
			return null;
		}
		return result;
	}
	
	 private void setParameters(RequestInvoker invoker)
	 {
	    // With a null object, only paging and the user id are sent.
	    if (this.object == null) return;
	    Set<Map.Entry<String, Object>> entrySet = this.object.entrySet();
	    for (Map.Entry<String, Object> entry : entrySet)
	      invoker.setParameter(entry.getKey(), entry.getValue());
	 }
}

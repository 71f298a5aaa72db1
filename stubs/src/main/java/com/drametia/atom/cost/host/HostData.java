// Stand-in for the host's data: the active project and the system quota and material libraries,
// read from one JSON file (see example/host-data.json).
package com.drametia.atom.cost.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.cost.business.listing.QuotaDefSingleton;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class HostData {

	private static Project project;
	private static JSONObject user = new JSONObject();
	private static JSONArray sysQuotas = new JSONArray();
	private static JSONArray sysMaterials = new JSONArray();

	/** Reads the file, makes its project the active one and its libraries the system libraries. */
	public static Project load(String path) throws IOException {
		return load(JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
	}

	public static Project load(JSONObject data) {
		user = data.containsKey("user") ? data.getJSONObject("user") : new JSONObject();
		JSONObject quotaLib = data.containsKey("sysQuotaLib") ? data.getJSONObject("sysQuotaLib") : new JSONObject();
		sysQuotas = array(quotaLib, "quotas");
		sysMaterials = array(data, "sysMaterialLib");
		List<AvailableQuotaSpecialty> specs = QuotaDefSingleton.getAllQuotaSpecs();
		specs.clear();
		for (JSONObject s : objects(array(quotaLib, "specs"))) {
			AvailableQuotaSpecialty spec = new AvailableQuotaSpecialty();
			spec.setId(s.getString("id"));
			spec.setSpec(s.getString("spec"));
			spec.setShortName(s.getString("shortName"));
			spec.setDescription(s.getString("description"));
			spec.setCodePrefix(s.getString("codePrefix"));
			spec.setCanUse(true);
			specs.add(spec);
		}
		project = data.containsKey("project") ? ProjectLoader.build(data.getJSONObject("project")) : null;
		return project;
	}

	public static Project getProject() {
		return project;
	}

	/** The signed-in user: system property hycloud.userId, else the file's user.userId. */
	public static String getUserId() {
		return System.getProperty("hycloud.userId", user.getString("userId"));
	}

	/** The user's token: system property hycloud.token, else the file's user.token. */
	public static String getToken() {
		return System.getProperty("hycloud.token", user.getString("token"));
	}

	/** The system library's quotas of a library (all libraries when spec is null), as new models. */
	public static List<QuotaDataModel> getSysQuotas(String spec) {
		List<QuotaDataModel> result = new ArrayList<QuotaDataModel>();
		for (JSONObject q : objects(sysQuotas))
			if (spec == null || spec.equalsIgnoreCase(q.getString("spec")))
				result.add(toQuotaModel(q));
		return result;
	}

	/** A new model of the system library quota, or null. */
	public static QuotaDataModel findSysQuota(String spec, String code) {
		for (JSONObject q : objects(sysQuotas))
			if (same(spec, q.getString("spec")) && same(code, q.getString("code")))
				return toQuotaModel(q);
		return null;
	}

	/** A new model of the system library material, or null. */
	public static MaterialDataModel findSysMaterial(String code) {
		for (JSONObject m : objects(sysMaterials))
			if (same(code, m.getString("code")))
				return toMaterialModel(m);
		return null;
	}

	private static QuotaDataModel toQuotaModel(JSONObject q) {
		QuotaDataModel model = new QuotaDataModel();
		model.setSpec(q.getString("spec"));
		model.setNumber(q.getString("code"));
		model.setName(q.getString("name"));
		model.setUnit(q.getString("unit"));
		model.setWorkCode(q.getString("workCode"));
		model.setSectionCode(q.getString("workCode"));
		model.setQflb(q.getString("qflb"));
		model.setCalcType(q.getString("calcType"));
		model.setContentDataModelList(toContents(array(q, "contents")));
		model.setPrice(sysPrice(model.getContentDataModelList()));
		return model;
	}

	/** A library quota's base price: sum of content quantity x system material price. */
	private static double sysPrice(List<ContentDataModel> contents) {
		double sum = 0;
		for (ContentDataModel c : contents) {
			MaterialDataModel m = findSysMaterial(c.getMaterialCode());
			if (m != null && m.getPrice() != null && !c.isCalcPercent())
				sum += c.getQty() * m.getPrice();
		}
		return Math.round(sum * 100) / 100d;
	}

	private static MaterialDataModel toMaterialModel(JSONObject m) {
		MaterialDataModel model = new MaterialDataModel();
		model.setNumber(m.getString("code"));
		model.setMateNumber(m.getString("code"));
		model.setName(m.getString("name"));
		model.setSpec(m.getString("spec"));
		model.setUnit(m.getString("unit"));
		model.setPrice(m.getDouble("price"));
		model.setMateType(m.getString("type"));
		model.setRCJType(m.getString("rcjType"));
		model.setErpCode(m.getString("erpCode"));
		model.setCtype(m.getString("ctype"));
		model.setRemark(m.getString("remark"));
		model.setMateSrc('S');
		if (m.containsKey("items"))
			model.setContentDataModelList(toContents(m.getJSONArray("items")));
		return model;
	}

	private static List<ContentDataModel> toContents(JSONArray items) {
		List<ContentDataModel> contents = new ArrayList<ContentDataModel>();
		for (JSONObject i : objects(items)) {
			ContentDataModel c = new ContentDataModel();
			c.setMaterialCode(i.getString("mateCode"));
			c.setQty(i.getDouble("qty"));
			c.setCalcPercent(i.getBooleanValue("isCalcPercent"));
			contents.add(c);
		}
		return contents;
	}

	static JSONArray array(JSONObject o, String key) {
		return o.containsKey(key) ? o.getJSONArray(key) : new JSONArray();
	}

	static List<JSONObject> objects(JSONArray array) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; i < array.size(); i++)
			result.add(array.getJSONObject(i));
		return result;
	}

	static boolean same(String a, String b) {
		return a != null && a.equalsIgnoreCase(b);
	}
}

// Stand-in for the host's project reader: builds the object graph of the "project" part of the
// host data file (Project > UnitProject > SpecListing > Listing > Quota > Content > Material).
package com.drametia.atom.cost.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.cost.business.listing.CalcType;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.listing.MateSource;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.listing.MaterialList;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.CostQuota;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.business.project.SpecListing;
import com.drametia.atom.cost.business.project.UnitProject;
import com.drametia.atom.cost.business.project.policy.ContentAdjust;
import com.drametia.atom.cost.business.project.policy.Executor;

import java.util.ArrayList;
import java.util.Map;

import static com.drametia.atom.cost.host.HostData.array;
import static com.drametia.atom.cost.host.HostData.objects;

public class ProjectLoader {

	public static Project build(JSONObject p) {
		Project project = new Project();
		project.setCode(p.getString("code"));
		project.setName(p.getString("name"));
		JSONObject cq = p.containsKey("costQuota") ? p.getJSONObject("costQuota") : new JSONObject();
		CostQuota costQuota = new CostQuota();
		costQuota.setName(cq.getString("name"));
		costQuota.setYear(cq.getIntValue("year"));
		if (cq.containsKey("conds"))
			for (Map.Entry<String, Object> e : cq.getJSONObject("conds").entrySet())
				costQuota.getDefaultConds().put(e.getKey(), String.valueOf(e.getValue()));
		project.setCostQuota(costQuota);
		JSONObject locks = p.containsKey("locks") ? p.getJSONObject("locks") : new JSONObject();
		project.setListingLock(locks.getBooleanValue("listing"));
		project.setListingFeatureLock(locks.getBooleanValue("feature"));
		project.setQuotaLock(locks.getBooleanValue("quota"));
		if (p.containsKey("precision"))
			for (Map.Entry<String, Object> e : p.getJSONObject("precision").entrySet())
				project.getProjectParam().setPrecision(e.getKey(), ((Number) e.getValue()).intValue());
		if (p.containsKey("executor"))
			project.setExecutor(executor(p.getJSONObject("executor")));
		readMaterials(project, array(p, "materials"));
		for (JSONObject u : objects(array(p, "units")))
			project.add(unit(project, u));
		project.calc();
		return project;
	}

	private static Executor executor(JSONObject e) {
		Executor executor = new Executor();
		if (e.containsKey("coefs"))
			for (Map.Entry<String, Object> c : e.getJSONObject("coefs").entrySet())
				executor.setContentCoef(c.getKey(), ((Number) c.getValue()).doubleValue());
		for (JSONObject a : objects(array(e, "adjusts"))) {
			ContentAdjust adjust = new ContentAdjust();
			adjust.setQuotaDef(a.getString("quotaDef"));
			adjust.setQuotaCode(a.getString("quotaCode"));
			adjust.setCno(a.getString("cno"));
			adjust.setNewCno(a.getString("newCno"));
			adjust.setNewQty(a.getDouble("newQty"));
			executor.getContentAdjusts().add(adjust);
		}
		return executor;
	}

	/** Creates all materials first, then links the contents of compound ones by code. */
	private static void readMaterials(Project project, JSONArray array) {
		MaterialList list = project.getMaterialList();
		for (JSONObject m : objects(array)) {
			Material mate = new Material();
			mate.setCode(m.getString("code"));
			mate.setMateCode(m.containsKey("mateCode") ? m.getString("mateCode") : m.getString("code"));
			mate.setName(m.getString("name"));
			mate.setMspec(m.getString("spec"));
			mate.setCalcUnit(m.getString("unit"));
			mate.setType(m.getString("type"));
			mate.setRCJType(m.getString("rcjType"));
			mate.setErpCode(m.getString("erpCode"));
			mate.setCType(m.getString("ctype"));
			mate.setRemark(m.getString("remark"));
			mate.setMarketPrice(m.getDoubleValue("price"));
			mate.setATMarketPrice_zzsRate(m.getDoubleValue("atPrice"), m.getDoubleValue("rate"));
			mate.setMateSrc(MateSource.of(m.containsKey("src") ? m.getString("src").charAt(0) : 'U'));
			mate.setReverse(m.getBooleanValue("reverse"));
			mate.setOwner(project);
			list.add(mate);
		}
		for (JSONObject m : objects(array))
			addContents(list, list.find(m.getString("code")), array(m, "items"));
	}

	private static void addContents(MaterialList list, BaseItem owner, JSONArray items) {
		for (JSONObject i : objects(items)) {
			Content content = new Content();
			Material mate = list.find(i.getString("code"));
			if (mate == null)
				throw new IllegalArgumentException("no project material " + i.getString("code"));
			content.setMaterial(mate);
			content.setQtyExpr(i.getString("qty"));
			content.setCalcPercent(i.getBooleanValue("isCalcPercent"));
			owner.add(content);
		}
	}

	private static UnitProject unit(Project project, JSONObject u) {
		UnitProject unit = new UnitProject();
		unit.setCode(u.getString("code"));
		unit.setName(u.getString("name"));
		unit.setMonList(new ArrayList<String>(array(u, "monList").toJavaList(String.class)));
		unit.setJxtbList(new ArrayList<String>(array(u, "jxtbList").toJavaList(String.class)));
		for (JSONObject s : objects(array(u, "specListings"))) {
			SpecListing spec = new SpecListing();
			spec.setCode(s.getString("code"));
			spec.setName(s.getString("name"));
			spec.setListingDef(s.getString("listingDef"));
			unit.add(spec);
			for (JSONObject l : objects(array(s, "listings")))
				spec.add(listing(project, l));
		}
		return unit;
	}

	private static Listing listing(Project project, JSONObject l) {
		Listing listing = new Listing();
		listing.setCode(l.getString("code"));
		listing.setName(l.getString("name"));
		listing.setCalcUnit(l.getString("unit"));
		listing.setQtyExpr(l.getString("qtyExpr"));
		listing.setListingDef(l.getString("listingDef"));
		listing.setFeatures(new ArrayList<String>(array(l, "features").toJavaList(String.class)));
		for (JSONObject q : objects(array(l, "quotas"))) {
			Quota quota = new Quota();
			quota.setQuotaDef(q.getString("quotaDef"));
			quota.setCode(q.getString("code"));
			quota.setName(q.getString("name"));
			quota.setCalcUnit(q.getString("unit"));
			quota.setQtyExpr(q.getString("qtyExpr"));
			quota.setWorkCode(q.getString("workCode"));
			quota.setQFLB(q.getString("qflb"));
			if (q.containsKey("calcType"))
				quota.setCalcType(new CalcType(q.getString("calcType")));
			quota.setSysQuota(HostData.findSysQuota(quota.getQuotaDef(), quota.getCode()) != null);
			addContents(project.getMaterialList(), quota, array(q, "contents"));
			listing.add(quota);
		}
		return listing;
	}
}

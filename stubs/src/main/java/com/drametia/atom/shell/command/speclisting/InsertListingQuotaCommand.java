// Stand-in for the host's undoable command that inserts a quota (from a library or cloud model) under a listing.
package com.drametia.atom.shell.command.speclisting;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.core.costlib.costitem.CostItem;
import com.drametia.atom.cost.business.listing.CalcType;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.listing.MateSource;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.service.inf.ICloudService;
import com.drametia.atom.transfer.listing.model.CloudContentModel;
import com.drametia.atom.transfer.listing.model.CloudMaterialModel;
import com.drametia.atom.transfer.listing.model.CloudQuotaModel;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.command.Result;
import com.drametia.basic.ui.command.UndoableCommand;
import com.drametia.basic.ui.widget.intf.OperateType;
import com.drametia.support.tools.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InsertListingQuotaCommand extends UndoableCommand {

	private static final String CLOUD_SPEC = "云定额库";

	private final Listing listing;
	private final Object dataModel;
	private final OperateType type;
	private Project project;
	private Quota quota;
	private int index = -1;
	private List<Material> addedMaterials = new ArrayList<Material>();
	/** Materials this command made, by code, so that contents of one code share one material. */
	private final Map<String, Material> created = new HashMap<String, Material>();

	/** dataModel: a QuotaDataModel (library quota) or a CloudQuotaModel (with its contents). */
	public InsertListingQuotaCommand(Listing listing, Object dataModel, OperateType type) {
		this.listing = listing;
		this.dataModel = dataModel;
		this.type = type;
	}

	/** Inserts the quota (ADD: last, INSERT: first), adds its new materials to the project and recalculates. */
	@Override
	public Result execute() {
		project = listing.getRoot() instanceof Project ? (Project) listing.getRoot() : null;
		if (quota == null)
			quota = buildQuota((QuotaDataModel) dataModel);
		if (index < 0)
			index = type == OperateType.INSERT ? 0 : listing.getChildren().size();
		listing.add(Math.min(index, listing.getChildren().size()), quota);
		if (project != null) {
			addedMaterials = project.getMaterialList().addMissing(quota);
			project.calc();
		}
		return Result.ok();
	}

	@Override
	public Result undo() {
		listing.remove(quota);
		if (project != null) {
			for (Material m : addedMaterials)
				project.getMaterialList().remove(m);
			project.calc();
		}
		return Result.ok();
	}

	/** The inserted quota (after the first execute). */
	public CostItem getCostItem() {
		return quota;
	}

	private Quota buildQuota(QuotaDataModel model) {
		boolean cloud = model instanceof CloudQuotaModel || CLOUD_SPEC.equals(model.getSpec());
		String spec = cloud ? CLOUD_SPEC : model.getSpec();
		Quota q = new Quota();
		q.setCode(model.getNumber());
		q.setName(model.getName());
		q.setCalcUnit(model.getUnit());
		q.setQuotaDef(spec);
		q.setWorkCode(model.getWorkCode());
		q.setQFLB(model.getQflb());
		if (model.getCalcType() != null)
			q.setCalcType(new CalcType(model.getCalcType()));
		q.setSysQuota(!cloud && HostData.findSysQuota(spec, model.getNumber()) != null);
		q.setQtyExpr(quotaQtyExpr(model.getUnit()));
		if (model instanceof CloudQuotaModel) {
			addCloudContents(q, ((CloudQuotaModel) model).getItems());
			return q;
		}
		List<ContentDataModel> contents = model.getContentDataModelList();
		if (contents == null || contents.isEmpty()) {
			if (cloud) {
				ICloudService service = ServiceFactory.createService(ICloudService.class);
				addCloudContents(q, service == null ? null : service.queryContentByCloudQuota(spec, model.getNumber()));
				return q;
			}
			QuotaDataModel sys = HostData.findSysQuota(spec, model.getNumber());
			contents = sys == null ? null : sys.getContentDataModelList();
			if (sys != null && q.getName() == null) {
				q.setName(sys.getName());
				q.setCalcUnit(sys.getUnit());
			}
		}
		addContents(q, contents);
		return q;
	}

	/** The listing's quantity in the quota's unit: a unit such as 10m3 divides it by 10. */
	private String quotaQtyExpr(String unit) {
		Matcher factor = Pattern.compile("^\\d+").matcher(unit == null ? "" : unit);
		if (!factor.find())
			return listing.getQtyExprStr();
		return FormatUtil.roundDecimal(listing.getQty() / Integer.parseInt(factor.group()), 4);
	}

	private void addContents(BaseItem owner, List<ContentDataModel> contents) {
		if (contents == null)
			return;
		for (ContentDataModel cm : contents) {
			Material m = cm.getMaterialDataModel() != null ? fromDataModel(cm.getMaterialDataModel()) : findMaterial(cm.getMaterialCode());
			addContent(owner, m, cm.getQty(), cm.isCalcPercent());
		}
	}

	private void addCloudContents(BaseItem owner, List<CloudContentModel> contents) {
		if (contents == null)
			return;
		for (CloudContentModel cm : contents) {
			Material m = cm.getMaterial() != null ? fromCloud(cm.getMaterial()) : findMaterial(cm.getMateCode());
			addContent(owner, m, cm.getQty(), cm.isCalcPercent());
		}
	}

	private static void addContent(BaseItem owner, Material m, Double qty, boolean percent) {
		Content c = new Content();
		c.setMaterial(m);
		c.setQtyExpr(String.valueOf(qty == null ? 0 : qty));
		c.setCalcPercent(percent);
		owner.add(c);
	}

	/** The project's material of that code, else a new one from the system library (or bare, when unknown). */
	private Material findMaterial(String code) {
		Material m = projectMaterial(code);
		if (m != null)
			return m;
		MaterialDataModel sys = HostData.findSysMaterial(code);
		if (sys != null)
			return fromDataModel(sys);
		return newMaterial(code, code, null, null, null, null, null);
	}

	private Material projectMaterial(String code) {
		if (code == null || created.containsKey(code))
			return created.get(code);
		return project == null ? null : project.getMaterialList().find(code);
	}

	private Material fromDataModel(MaterialDataModel md) {
		Material m = projectMaterial(md.getNumber());
		if (m != null)
			return m;
		m = newMaterial(md.getNumber(), md.getMateNumber(), md.getName(), md.getSpec(), md.getUnit(), md.getPrice(), md.getRCJType());
		m.setType(md.getType());
		m.setErpCode(md.getErpCode());
		m.setCType(md.getCtype());
		m.setRemark(md.getRemark());
		m.setMateSrc(MateSource.of(md.getMateSrc()));
		addContents(m, md.getContentDataModelList());
		return m;
	}

	private Material fromCloud(CloudMaterialModel cm) {
		Material m = projectMaterial(cm.getNumber());
		if (m != null)
			return m;
		m = newMaterial(cm.getNumber(), cm.getMateNumber(), cm.getName(), cm.getSpec(), cm.getUnit(), cm.getPrice(), cm.getRCJType());
		m.setErpCode(cm.getErpCode());
		m.setCType(cm.getCtype());
		addCloudContents(m, cm.getContentDataModelList());
		return m;
	}

	private Material newMaterial(String code, String mateCode, String name, String spec, String unit, Double price, String rcjType) {
		Material m = new Material();
		if (code != null)
			created.put(code, m);
		m.setCode(code);
		m.setMateCode(mateCode == null ? code : mateCode);
		m.setName(name);
		m.setMspec(spec);
		m.setCalcUnit(unit);
		m.setMarketPrice(price == null ? 0 : price);
		m.setRCJType(rcjType);
		return m;
	}
}

// Stand-in for the host's quota pricer: prices library quota models against the active project.
package com.drametia.atom.shell.quota;

import com.drametia.atom.core.costlib.script.FuncMath;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.business.project.UnitProject;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.shell.frame.views.ProjectViewUtils;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;

import java.util.Collections;
import java.util.List;

public class QuotaForger {

	/**
	 * Sets each model's price: sum of content quantity x material price (the project's price, else
	 * the system library's), raised by the percent contents. Contents missing from a model are
	 * taken from the system library.
	 */
	public void fillPrice(List<QuotaDataModel> models) {
		Project project = ProjectViewUtils.getActiveProject();
		List<UnitProject> units = project == null ? Collections.<UnitProject>emptyList() : project.getChildrenByClass(UnitProject.class);
		UnitProject unit = units.isEmpty() ? null : units.get(0);
		int decimals = project == null ? 2 : project.getProjectParam().getPrecision(new Quota(), "Price");
		for (QuotaDataModel model : models) {
			List<ContentDataModel> contents = model.getContentDataModelList();
			if (contents == null || contents.isEmpty()) {
				QuotaDataModel sys = HostData.findSysQuota(model.getSpec(), model.getNumber());
				if (sys == null)
					continue;
				contents = sys.getContentDataModelList();
			}
			double base = 0;
			double percent = 0;
			for (ContentDataModel c : contents) {
				double qty = c.getQty() == null ? 0 : c.getQty();
				if (c.isCalcPercent()) {
					percent += qty;
					continue;
				}
				Double price = null;
				if (project != null)
					price = project.getMaterialList().getMaterialPrice(c.getMaterialCode(), unit == null ? null : unit.getMonList(),
							unit == null ? null : unit.getJxtbList());
				if (price == null) {
					MaterialDataModel m = c.getMaterialDataModel() != null ? c.getMaterialDataModel() : HostData.findSysMaterial(c.getMaterialCode());
					price = m == null ? null : m.getPrice();
				}
				base += qty * (price == null ? 0 : price);
			}
			model.setPrice(FuncMath.roundFloatTo(base * (1 + percent / 100), -decimals));
		}
	}
}

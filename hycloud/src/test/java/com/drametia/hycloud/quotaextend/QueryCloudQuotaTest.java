package com.drametia.hycloud.quotaextend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.business.project.SpecListing;
import com.drametia.atom.cost.business.project.UnitProject;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.service.inf.ICloudService;
import com.drametia.atom.shell.command.speclisting.InsertListingQuotaCommand;
import com.drametia.atom.shell.extensionpoint.ComboItemExtendModel;
import com.drametia.atom.shell.frame.views.ProjectViewUtils;
import com.drametia.atom.shell.quota.composite.QuotaDBComposite;
import com.drametia.atom.transfer.listing.model.CloudContentModel;
import com.drametia.atom.transfer.listing.model.CloudQuotaModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.widget.intf.OperateType;
import com.drametia.hycloud.CloudTestSupport;
import com.drametia.support.http.RequestInvoker;

class QueryCloudQuotaTest {

	private static int port;

	@BeforeAll
	static void start() throws Exception {
		port = CloudTestSupport.start();
	}

	/**
	 * From the quota-library panel: a saved cloud quota is priced against the project: the
	 * executor's new quantity and new code, a coefficient, the project's material prices; with the
	 * unit project chosen (its first spec listing) and with a spec listing chosen.
	 */
	@Test
	void searchPricesCloudQuotasAgainstProject() throws Exception {
		RequestInvoker save = new RequestInvoker();
		save.setParameter("userId", "1001");
		save.setParameter("spec", "云定额库");
		save.setParameter("code", "B-001");
		save.setParameter("name", "云砌砖");
		// Three contents, each naming a material by code with its quantity.
		save.setParameter("items", "[{\"mateCode\":\"R0001\",\"qty\":1},{\"mateCode\":\"C0103\",\"qty\":0.5},{\"mateCode\":\"J0001\",\"qty\":0.1}]");
		// The quota is saved under user 1001 and spec 云定额库 before the panel exists, so the panel's
		// search can find it.
		save.post("http://127.0.0.1:" + port + "/hycloud/HyBc/saveOrUpdate");
		Shell shell = new Shell(Display.getDefault());
		QuotaDBComposite panel = new QuotaDBComposite(shell, SWT.NONE);
		panel.addComboExtend(new QueryCloudQuotaAction(), List.of(new ComboItemExtendModel("cloud", "云定额库", "云定额库", "云定额库")));
		// The spec must be chosen before search, or the cloud library's rows are not the ones
		// searched.
		panel.selectSpec("云定额库");
		panel.search();
		// R0001 0.8 x 150, C0102 for C0103 0.5 x 110, J0001 0.1 x 1.2 x 200
		assertEquals(199.0, price(panel, "B-001"));
		// R0001 7.6 x 150, C0101 3.1 x 420, C0201 8.9 x 98, C0102 5.2 x 110, C0103 2 x 5, J0001 0.8 x 1.2 x 200
		assertEquals(4088.2, price(panel, "Y-001"));
		// Worked check of the second search: R0001's 0.8 is now priced at 160 instead of 150. That
		// gives 128 instead of 120, so B-001 becomes 120 + 55 + 24 + 8 = 207.
		Project project = HostData.getProject();
		project.getMaterialList().find("R0001").setMarketPrice(160);
		UnitProject unit = project.getChildrenByClass(UnitProject.class).get(0);
		// Selects the first spec listing of the first unit project, so the second search runs with
		// a spec listing chosen instead of the unit project.
		ProjectViewUtils.getActiveProjectDetailView().setSelectedItem(unit.getChildrenByClass(SpecListing.class).get(0));
		panel.search();
		assertEquals(207.0, price(panel, "B-001"));
		shell.dispose();
	}

	/**
	 * Looks up a row of the panel's last search by quota number, casting every row to
	 * CloudQuotaModel.
	 */
	private static Double price(QuotaDBComposite panel, String code) {
		for (Object row : panel.getSearchResult())
			if (code.equals(((CloudQuotaModel) row).getNumber()))
				return ((CloudQuotaModel) row).getPrice();
		// A missing row fails the test here instead of handing null to assertEquals.
		throw new AssertionError("no row " + code);
	}

	/** The host's ICloudService answers a cloud quota's contents; the insert command takes them. */
	@Test
	void cloudServiceAnswersContents() {
		// The service comes from the host's factory, not from a direct HTTP call, so this test
		// checks the same path the insert command uses.
		ICloudService service = ServiceFactory.createService(ICloudService.class);
		List<CloudContentModel> items = service.queryContentByCloudQuota("云定额库", "Y-002");
		assertEquals(3, items.size());
		assertEquals("JS防水涂料", items.get(1).getMaterial().getName());
		assertEquals(2.2, items.get(1).getQty());
		// An unknown code gives an empty list, not null; calling isEmpty on null would fail with
		// an exception instead.
		assertTrue(service.queryContentByCloudQuota("云定额库", "Y-404").isEmpty());
		// First Listing found depth-first in the project tree.
		Listing listing = find(HostData.getProject().getChildren(), Listing.class);
		// Only spec and number are set; the command must fetch the contents itself from the cloud.
		QuotaDataModel model = new QuotaDataModel();
		model.setSpec("云定额库");
		model.setNumber("Y-002");
		InsertListingQuotaCommand command = new InsertListingQuotaCommand(listing, model, OperateType.ADD);
		command.execute();
		List<String> names = new ArrayList<String>();
		for (Content c : ((Quota) command.getCostItem()).getChildrenByClass(Content.class))
			names.add(c.getName());
		// The inserted quota keeps the service's contents in the same order, including the JS防水涂料
		// item checked above.
		assertEquals(List.of("综合工日", "JS防水涂料", "水"), names);
		// Both tests read HostData.getProject(), so the insert is undone once the names are
		// checked.
		command.undo();
	}

	/**
	 * Pre-order search: each item is tested before its children, so the first match nearest the
	 * top of the list wins.
	 */
	private static <T> T find(List<?> items, Class<T> type) {
		for (Object item : items) {
			if (type.isInstance(item))
				return type.cast(item);
			// Every item that does not match is cast to BaseItem; an item of another type throws
			// ClassCastException.
			T found = find(((com.drametia.atom.core.costlib.baseitem.BaseItem) item).getChildren(), type);
			if (found != null)
				return found;
		}
		// Null when no item of the type exists anywhere below the list.
		return null;
	}
}

/*
 * Drives the cloud listing dialog (CityCListingAction, CityCListingComposite) against the host
 * project's listing grid and the test cloud. The tests cover applying a cloud listing's quotas and
 * features, undo and redo through the shared CommandStack, the feature-lock rule, the
 * FeaturRefType modes, building quota models from the host library and from the cloud, and paging
 * under a feature filter. A single ListingGridComposite is built once. The helpers find listings
 * by code anywhere in the project tree and press the dialog's buttons from a callback on the next
 * shell. Several tests change the shared host project and undo or remove what they add.
 */
package com.drametia.hycloud.listingextend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.business.util.CostItemUtil;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.shell.speclisting.gridcomposite.ListingGridComposite;
import com.drametia.basic.ui.command.CommandStack;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.widget.HTipText;
import com.drametia.hycloud.CloudTestSupport;
import com.drametia.hycloud.command.CloudListingZJDealer;
import com.drametia.hycloud.command.CloudListingZJDealer.FeaturRefType;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hycloud.listingextend.setgriddata.CListingContentProvider;
import com.drametia.hycloud.models.ListingModel;
import com.drametia.hycloud.models.QuotaModel;
import com.drametia.support.http.RequestInvoker;

class CityCListingTest {

	/**
	 * Shared by every test that goes through apply, so the refresh, selection and action all act
	 * on one grid.
	 */
	private static ListingGridComposite listingGrid;

	@BeforeAll
	static void start() throws Exception {
		CloudTestSupport.start();
		Shell shell = new Shell(Display.getDefault());
		listingGrid = new ListingGridComposite(shell, SWT.NONE);
	}

	/** From the listing grid: 替换 takes the 云组价库 listing's quota and features; 撤销 and 重做. */
	@Test
	void applyThroughCommandUndoRedo() {
		Listing listing = listing("010101001001");
		// A copy, so the list compared after undo is the old content and not the live list.
		List<String> features = new ArrayList<>(listing.getFeatures());
		int quotas = quotas(listing).size();
		// ASSING replaces the features with the cloud listing's lines, which here is a single
		// line.
		CostItemUtil.setQuoteFeatureType("ASSING");
		apply(listing);
		assertEquals(List.of("1.土壤类别：三类土"), listing.getFeatures());
		// New quotas are appended after the existing ones, so index quotas is the first new one.
		// With 2 existing quotas, A1-1 sits at index 2.
		assertEquals(quotas + 1, quotas(listing).size());
		assertEquals("A1-1", quotas(listing).get(quotas).getCode());
		CommandStack.undo();
		assertEquals(features, listing.getFeatures());
		assertEquals(quotas, quotas(listing).size());
		CommandStack.redo();
		assertEquals(List.of("1.土壤类别：三类土"), listing.getFeatures());
		assertEquals("A1-1", quotas(listing).get(quotas).getCode());
		// The last undo puts the listing back as it was, for the tests that follow.
		CommandStack.undo();
	}

	/** Locked features leave only 不引用: the quotas come, the features stay, the remembered mode too. */
	@Test
	void lockedFeaturesAreNotReferenced() {
		Project project = HostData.getProject();
		Listing listing = listing("010401001001");
		List<String> features = new ArrayList<>(listing.getFeatures());
		int quotas = quotas(listing).size();
		// Set to ADD so the later check can show that the lock did not change the remembered mode.
		CostItemUtil.setQuoteFeatureType("ADD");
		project.setListingFeatureLock(true);
		// The lock is cleared in finally, so a failing apply does not leave a locked project for
		// other tests.
		try {
			apply(listing);
		} finally {
			project.setListingFeatureLock(false);
		}
		assertEquals(features, listing.getFeatures());
		// This cloud listing brings two quotas, while the features stay as they were.
		assertEquals(quotas + 2, quotas(listing).size());
		assertEquals("ADD", CostItemUtil.getQuoteFeatureType());
		CommandStack.undo();
		assertEquals(quotas, quotas(listing).size());
	}

	/**
	 * Checks the modes on plain objects. NONE leaves the features alone, ADD appends the model's
	 * CRLF-split lines, and ASSING replaces the features with them. ADD on null features gives
	 * just the model's lines, and ASSING with null model features gives an empty list.
	 */
	@Test
	void featurRefTypeRules() {
		ListingModel model = new ListingModel();
		// Splits into a and b; the a already on the listing appears twice after ADD, so repeats
		// are not skipped.
		model.setFeatures("a\r\nb");
		Listing listing = new Listing();
		listing.setFeatures(new ArrayList<>(List.of("x", "a")));
		FeaturRefType.NONE.setFeature(listing, model);
		assertEquals(List.of("x", "a"), listing.getFeatures());
		FeaturRefType.ADD.setFeature(listing, model);
		assertEquals(List.of("x", "a", "a", "b"), listing.getFeatures());
		FeaturRefType.ASSING.setFeature(listing, model);
		assertEquals(List.of("a", "b"), listing.getFeatures());
		listing.setFeatures(null);
		FeaturRefType.ADD.setFeature(listing, model);
		assertEquals(List.of("a", "b"), listing.getFeatures());
		model.setFeatures(null);
		FeaturRefType.ASSING.setFeature(listing, model);
		assertEquals(List.of(), listing.getFeatures());
	}

	/**
	 * genQuotaModel: A3-10 is in the host's library (its name, priced against the project), Y-002 is
	 * a cloud quota (the reply's values and contents, library 云定额库); the dealer inserts both.
	 */
	@Test
	void quotasFromLibraryAndFromCloud() {
		Shell shell = new Shell(Display.getDefault());
		// Built for user 1001 on listing 010401001001; getSelectItem gives the first listing
		// model.
		CityCListingComposite composite = new CityCListingComposite(shell, "1001", listing("010401001001"));
		ListingModel model = composite.getSelectItem();
		assertEquals("滨海花园3#楼", model.getProjectName());
		QuotaModel local = (QuotaModel) model.getChildren().get(0);
		assertEquals("建筑工程2017", local.getQuotaDef());
		assertEquals("砖基础 M5水泥砂浆", local.getName());
		assertEquals(5124.45, local.getPrice());
		assertNull(local.getCloudQuotaModel());
		QuotaModel cloud = (QuotaModel) model.getChildren().get(1);
		assertEquals("云定额库", cloud.getQuotaDef());
		assertEquals(183.4, cloud.getPrice());
		assertEquals(3, cloud.getCloudQuotaModel().getItems().size());

		assertTrue(composite.getGridTreeViewer().getContentProvider() instanceof CListingContentProvider);
		Grid grid = composite.getGrid();
		// Expanding creates the quota rows as tree items; index 1 under the first row is the cloud
		// quota.
		composite.getGridTreeViewer().expandAll();
		TreeItem child = grid.getItem(0).getItem(1);
		assertSame(cloud, child.getData());
		grid.setSelection(new TreeItem[] { child });
		// Selecting a quota row still yields its parent listing model.
		assertSame(model, composite.getSelectItem());

		Listing target = new Listing();
		target.setQtyExpr("10");
		new CloudListingZJDealer().refListingQuota(target, model, FeaturRefType.ADD);
		List<Quota> inserted = quotas(target);
		assertEquals("建筑工程2017", inserted.get(0).getQuotaDef());
		assertEquals("5.0", inserted.get(0).getQtyExprStr());
		assertEquals("云定额库", inserted.get(1).getQuotaDef());
		assertEquals("0.8", inserted.get(1).getQtyExprStr());
		assertEquals(3, inserted.get(1).getChildren().size());
		// The target starts with no features, so ADD leaves exactly the model's three lines.
		assertEquals(3, target.getFeatures().size());
		shell.dispose();
	}

	/** A new feature filter asks for page 1 again, whatever page was showing. */
	@Test
	void aFilterStartsAgainFromPageOne() {
		// A listing with an unused code is hung under an existing listing's owner so the dialog
		// can be opened on it; it is removed at the end.
		Listing listing = new Listing();
		listing.setCode("010401001099");
		BaseItem owner = (BaseItem) listing("010401001001").getOwner();
		owner.add(listing);
		String url = CloudSeviceAssistant.getInstance().getBcURL() + "saveOrUpdateListing";
		// Posts 25 cloud listings under the new code: 1–15 with features 甲1…甲15, and 16–25 with
		// 乙16…乙25.
		for (int i = 1; i <= 25; i++)
			new RequestInvoker().setParameter("userId", "1001").setParameter("code", "010401001099").setParameter("name", "砖基础")
					.setParameter("features", (i <= 15 ? "甲" : "乙") + i).setParameter("projectName", "工程" + i).post(url);
		Shell shell = new Shell(Display.getDefault());
		CityCListingComposite composite = new CityCListingComposite(shell, "1001", listing);
		Combo rows = CloudTestSupport.find(composite, Combo.class);
		// Picks the first rows-per-page option; the Selection event must be fired by hand for the
		// composite to react.
		rows.select(0);
		rows.notifyListeners(SWT.Selection, null);
		CloudTestSupport.press(shell, "末页");
		PageBarComposite pager = CloudTestSupport.find(composite, PageBarComposite.class);
		assertEquals(3, pager.getCurrentPage());
		CloudTestSupport.find(composite, HTipText.class).setText("甲");
		CloudTestSupport.press(shell, "过滤");
		// Filtering on 甲 leaves the 15 甲 listings over 2 pages, and the current page falls back
		// from 3 to 1, where 甲1 is the first row.
		assertEquals("1 2 甲1", pager.getCurrentPage() + " " + pager.getTotalPage() + " " + composite.getSelectItem().getFeatures());
		shell.dispose();
		// Takes the listing back out of the project tree; the posted cloud listings stay on the
		// server.
		owner.remove(listing);
	}

	/** Opens the dialog from the listing grid on the listing and presses 确定 on the first row. */
	private static void apply(Listing listing) {
		// Refresh first, so the grid shows the current tree before the listing is selected and its
		// row is taken as the focus item.
		listingGrid.refresh();
		listingGrid.getGridTreeViewer().setSelection(new StructuredSelection(listing));
		listingGrid.getGrid().setFocusItem(listingGrid.getGrid().getSelection()[0]);
		// The array lets the callback record that the dialog appeared; the check after doAction
		// fails if it never opened.
		boolean[] opened = new boolean[1];
		CloudTestSupport.onNextShell(dialog -> {
			opened[0] = true;
			// Under the feature lock, 增加 must already be disabled when the dialog shows.
			if (HostData.getProject().isListingFeatureLock())
				assertFalse(CloudTestSupport.findButton(dialog, "增加").getEnabled());
			CloudTestSupport.press(dialog, "确定");
		});
		new CityCListingAction().doAction(listingGrid);
		assertTrue(opened[0], "no dialog");
	}

	private static Listing listing(String code) {
		return find(HostData.getProject(), code);
	}

	/**
	 * Depth-first search over the host tree. It returns the first Listing with the code at any
	 * depth, or null when none matches.
	 */
	private static Listing find(BaseItem item, String code) {
		for (BaseItem child : item.getChildren()) {
			if (child instanceof Listing && code.equals(((Listing) child).getCode()))
				return (Listing) child;
			Listing found = find(child, code);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Only the Quota children, in the listing's order.
	 */
	private static List<Quota> quotas(Listing listing) {
		return listing.getChildrenByClass(Quota.class);
	}
}

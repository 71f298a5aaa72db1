/*
 * Runs SaveQuotaListing2CloudAction on the sample project against the local cloud service that
 * CloudTestSupport starts. Message boxes are answered automatically and recorded in msgs. A timer
 * on the UI thread answers each dialog that opens while the blocking action runs, and records its
 * title in dialogs. Each test then compares the recorded texts with the expected ones, and after a
 * save it asks the service what was stored. All tests share one grid over one loaded project, so a
 * test that changes rows restores them.
 */
package com.drametia.hycloud.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.shell.custquota.MaterialToSave;
import com.drametia.atom.shell.speclisting.gridcomposite.ListingGridComposite;
import com.drametia.basic.ui.util.CommonDialog;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.CloudTestSupport;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hycloud.quotaextend.ConflictMaterialComposite;
import com.drametia.hycloud.quotaextend.SaveCloudQuotaDialog;
import com.drametia.support.http.RequestInvoker;

class SaveQuotaListing2CloudActionTest {

	private static ListingGridComposite grid;
	private static final List<String> msgs = new ArrayList<>();
	private static final List<String> dialogs = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		CloudTestSupport.start();
		// The answer is 0 whichever way add returns, and every message text is kept in order.
		DialogAssistant.autoAnswer = m -> msgs.add(m) ? 0 : 0;
		// The grid lives on a shell that is never opened; its rows come from the project that
		// start loaded.
		grid = new ListingGridComposite(new Shell(Display.getDefault()), SWT.NONE);
	}

	@BeforeEach
	void clear() {
		// The recorders are static and shared, so they are emptied before each test.
		msgs.clear();
		dialogs.clear();
	}

	/** The focused quota under a new number; its 另存 material needs a new code. */
	@Test
	void savesFocusedQuotaToTheCloud() {
		// The first OK leaves the material's new code empty and draws the first message; the code
		// is then typed in and the second OK saves.
		act(find("B-001"), s -> {
			((SaveCloudQuotaDialog) s.getData()).getTxtNumber().setText("B-001-1");
			CloudTestSupport.press(s, IDialogConstants.OK_LABEL);
			newCode(s, "C0201", "U0301");
			CloudTestSupport.press(s, IDialogConstants.OK_LABEL);
		});
		assertEquals(List.of("材料【C0201】的操作方式为【另存】，新材料编码不能为空！", "定额【基础防潮层 JS涂料】已存为云定额。"), msgs);
		// The quota is looked up in the cloud library under its new number, and the saved content
		// must carry the typed code.
		String items = CloudSeviceAssistant.getInstance().queryContents("云定额库", "B-001-1");
		assertTrue(items.contains("\"code\":\"U0301\""), items);
	}

	/** The focused listing, its conflicts resolved in the batch dialog. */
	@Test
	void savesFocusedListingAsCloudListingPricing() {
		// As in the quota test, the first press finds the empty new code and the second saves
		// after it is filled.
		act(find("010401001001"), s -> {
			CloudTestSupport.press(s, "确 定(S)");
			newCode(s, "C0201", "U0302");
			CloudTestSupport.press(s, "确 定(S)");
		});
		// Only one titled dialog is recorded: the batch conflict dialog.
		assertEquals(List.of("以下定额含冲突材料，请确认对材料的操作"), dialogs);
		assertEquals(List.of("以下材料“操作”设置为另存，但“新材料编码”列为空，请输入新材料编码\n【C0201】", "清单【砖基础】已存为清单云组价。"), msgs);
		assertTrue(cloudQuotas("010401001001", "示例住宅楼工程").contains("\"code\":\"U0302\""));
	}

	@Test
	void listingChecksStopTheSave() {
		// Each field is blanked, the action is run with every dialog cancelled, and the field is
		// restored before the next check. The last listing has no quotas, so the four messages
		// arrive in this order and no dialog opens.
		Listing listing = (Listing) find("010101001001");
		Quota quota = listing.getChildrenByClass(Quota.class).get(0);
		Material mate = quota.getChildrenByClass(Content.class).get(0).getMaterial();
		listing.setCalcUnit("");
		act(listing, null);
		listing.setCalcUnit("m2");
		quota.setName("");
		act(listing, null);
		quota.setName("平整场地");
		mate.setName(null);
		act(listing, null);
		mate.setName("综合工日");
		act(find("010501001001"), null);
		assertEquals(List.of("当清单的编码、名称或单位存在空字符时，不支持上传云清单", "当定额的编码、名称或单位存在空字符时，不支持保存到海迈云",
				"当定额含量的编码或名称存在空字符时，不支持保存到海迈云", "当前清单不含定额组成，无需保存到海迈云"), msgs);
		assertEquals(List.of(), dialogs);
	}

	/** A quota already in the cloud and a system quota of another library are not checked for conflicts, but saved. */
	@Test
	void cloudAndSystemQuotasSkipConflictsButAreSaved() {
		// The new listing is added under the same parent as an existing listing so that the grid
		// shows it after refresh.
		Listing listing = new Listing();
		listing.setCode("010101002001");
		listing.setName("挖一般土方");
		listing.setCalcUnit("m3");
		// One non-system quota of library "User" and one system quota of another library, each
		// with a single content.
		listing.add(quota("Y-002", "User", false, "U0001"));
		listing.add(quota("A1-1", "建筑工程2017", true, "C0201"));
		((BaseItem) find("010101001001").getOwner()).add(listing);
		act(listing, Shell::close);
		assertEquals(List.of(), dialogs);
		assertEquals(List.of("清单【挖一般土方】已存为清单云组价。"), msgs);
		String quotas = cloudQuotas("010101002001", "示例住宅楼工程");
		assertTrue(quotas.contains("\"code\":\"Y-002\"") && quotas.contains("\"code\":\"A1-1\""), quotas);
	}

	/**
	 * The code is also used as the name; the content's material is found by code in the project's
	 * material list.
	 */
	private static Quota quota(String code, String quotaDef, boolean sys, String mateCode) {
		Quota quota = new Quota();
		quota.setCode(code);
		quota.setName(code);
		quota.setCalcUnit("m3");
		quota.setQuotaDef(quotaDef);
		quota.setSysQuota(sys);
		Content content = new Content();
		content.setMaterial(HostData.getProject().getMaterialList().find(mateCode));
		quota.add(content);
		return quota;
	}

	/**
	 * Only two levels are searched: top rows as listings and their child rows as quotas, cast
	 * accordingly; an unknown code gives null.
	 */
	private static BaseItem find(String code) {
		for (TreeItem l : grid.getGrid().getItems()) {
			if (code.equals(((Listing) l.getData()).getCode()))
				return (BaseItem) l.getData();
			for (TreeItem q : l.getItems())
				if (code.equals(((Quota) q.getData()).getCode()))
					return (BaseItem) q.getData();
		}
		return null;
	}

	/** Runs the action on the row as the host's menu does; each dialog that opens goes to step (null: cancel). */
	private static void act(BaseItem row, Consumer<Shell> step) {
		// Refreshing first makes rows added since the last refresh into tree items, so the row can
		// be selected.
		grid.refresh();
		Display display = Display.getDefault();
		// The flag sits in an array because the timer's Runnable must read a value that changes
		// after it is created.
		boolean[] done = { false };
		// doAction blocks in each modal dialog's own event loop, so this timer keeps firing every
		// 100 ms inside it. A title already recorded is not answered again.
		display.timerExec(100, new Runnable() {
			public void run() {
				// Once done is set, the next tick scans nothing and does not reschedule, so the
				// polling stops.
				for (Shell s : done[0] ? new Shell[0] : display.getShells())
					if (s.isVisible() && s.getData() instanceof CommonDialog && !dialogs.contains(s.getText())) {
						dialogs.add(s.getText());
						(step == null ? (Consumer<Shell>) Shell::close : step).accept(s);
					}
				if (!done[0])
					display.timerExec(100, this);
			}
		});
		// The action works on the grid's selection, so the row is selected before it runs.
		grid.getGridTreeViewer().setSelection(new StructuredSelection(row));
		new SaveQuotaListing2CloudAction().doAction(grid);
		done[0] = true;
	}

	/** Types the new code into the conflict row's cell editor and confirms it. */
	private static void newCode(Shell shell, String mateCode, String code) {
		// editElement opens the cell editor on the row whose material code matches, and the
		// editor's Text is then found inside the grid.
		ConflictMaterialComposite conflicts = CloudTestSupport.find(shell, ConflictMaterialComposite.class);
		for (TreeItem item : conflicts.getGrid().getItems())
			if (mateCode.equals(((MaterialToSave) item.getData()).getMateMaterialCode()))
				conflicts.getGridTreeViewer().editElement(item.getData(), 6);
		Text text = CloudTestSupport.find(conflicts.getGrid(), Text.class);
		text.setText(code);
		// DefaultSelection, the Enter key, commits the typed code to the row.
		text.notifyListeners(SWT.DefaultSelection, null);
	}

	/** The quotas of the user's cloud listing of that code and project, as the stand-in answers them. */
	private static String cloudQuotas(String code, String projectName) {
		// Lists user 1001's cloud listings of that code, takes the first whose project name
		// matches, and returns the service's quota answer for it. Without a match it returns "",
		// so a contains check on the result fails.
		String url = CloudSeviceAssistant.getInstance().getBcURL();
		String listings = new RequestInvoker().setParameter("userId", "1001").setParameter("code", code).post(url + "getBcListingsWithPage");
		for (Object l : JSONObject.parseObject(listings).getJSONArray("listings"))
			if (projectName.equals(((JSONObject) l).getString("projectName")))
				return new RequestInvoker().setParameter("userId", "1001").setParameter("id", ((JSONObject) l).get("id"))
						.post(url + "getQuotasByListingId");
		return "";
	}
}

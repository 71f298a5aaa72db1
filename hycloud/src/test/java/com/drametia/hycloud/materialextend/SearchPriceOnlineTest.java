/*
 * Runs 在线询价 on a shown material grid against the test cloud. The test picks a price inside the
 * dialog from a callback on its shell, then checks what is written into the focused material and
 * its row. The two dialog tests differ in the cost-quota year and in the tab used. The remaining
 * tests call the search utilities directly for paging, and use the hycloud.userId property to get
 * an error reply. Messages go to one static list that is cleared before each action.
 */
package com.drametia.hycloud.materialextend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.shell.project.material.MaterialComposite;
import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.CloudTestSupport;
import com.drametia.hycloud.models.HyCloudMaterialModel;
import com.drametia.hycloud.openSearch.ExpandOpenSearchUtil;
import com.drametia.hycloud.openSearch.OpenSearchBrandPriceModel;
import com.drametia.hycloud.openSearch.OpenSearchComposite;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.util.CloudMaterialUtil;
import com.drametia.hycloud.util.CloudMaterialUtil.SearchTag;

/** 在线询价 on the material grid: the chosen price written into the focused material (C0101 水泥 32.5). */
class SearchPriceOnlineTest {

	/**
	 * Static because the hook is set once in the static start.
	 */
	private static final List<String> messages = new ArrayList<String>();
	private static MaterialComposite materials;

	@BeforeAll
	static void start() throws Exception {
		CloudTestSupport.start();
		DialogAssistant.autoAnswer = m -> {
			messages.add(m);
			return 0;
		};
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		materials = new MaterialComposite(shell, SWT.NONE);
		// The shell is opened so the grid's rows have cell text to read back.
		shell.open();
	}

	/** 2017 project, 品牌价 tab: 查询 by the name, no price and OK refused without a row, a double-click takes the before-tax price as market price. */
	@Test
	void aBrandPriceGoesIntoTheMaterialGridOfA2017Project() {
		HostData.getProject().getCostQuota().setYear(2017);
		// The action works on the material whose row is selected here.
		TreeItem row = focus("C0101");
		CloudTestSupport.onNextShell(shell -> {
			OpenSearchComposite brands = CloudTestSupport.find(shell, OpenSearchComposite.class);
			CloudTestSupport.press(shell, "查询");
			// Before a row is chosen both price fields are empty, so the concatenation is "".
			assertEquals("", brands.getBeforeTax() + brands.getAfterTax());
			// OK without a row only records 请选择品牌价!; the dialog stays open for the double-click
			// below.
			CloudTestSupport.press(shell, "OK");
			Grid grid = brands.getGrid();
			grid.setSelection(grid.getItem(0));
			// Double-clicking the first row accepts its price.
			grid.notifyListeners(SWT.MouseDoubleClick, null);
		});
		messages.clear();
		new SearchPriceOnlineAction().doAction(materials);
		assertEquals(List.of("请选择品牌价!"), messages);
		Material mate = (Material) row.getData();
		// 436.8 before tax at 13% gives 436.8 × 1.13 = 493.584, shown as 493.58.
		assertEquals("436.8 493.58 13.0", mate.getMarketPrice() + " " + mate.getATMarketPrice() + " " + mate.getZzsRate());
		// Columns 4–6 repeat the values: the market price to two decimals, the rate as a whole
		// number.
		assertEquals("436.80 493.58 13", row.getText(4) + " " + row.getText(5) + " " + row.getText(6));
		// the mortar holding 0.22 t of it recalculated: 0.22 x 436.8 + 1.02 x 110 + 0.3 x 5
		assertEquals(209.8, HostData.getProject().getMaterialList().find("B0001").getMarketPrice());
	}

	/** Another project, 云材价 tab (searched at once by name and spec; a failed page request is shown): the tax-included price as both prices, rate 0. */
	@Test
	void aCloudPriceOnAnotherProjectTakesTheTaxIncludedPrice() {
		HostData.getProject().getCostQuota().setYear(2013);
		TreeItem row = focus("C0101");
		CloudTestSupport.onNextShell(shell -> {
			ZXXJComposite cloud = ((ZXXJDialog) shell.getData()).getZxxjComposite();
			// Tab 1 is the 云材价 tab.
			CloudTestSupport.find(shell, CTabFolder.class).setSelection(1);
			assertEquals("", cloud.getBeforeTax() + cloud.getAfterTax());
			// The property is set only around this page request, so only it fails, and its error
			// is the first message.
			System.setProperty("hycloud.userId", "9999");
			CloudTestSupport.findButton(cloud, "下一页").notifyListeners(SWT.Selection, null);
			System.clearProperty("hycloud.userId");
			// OK before a row is chosen records 请选择材价!.
			CloudTestSupport.press(shell, "OK");
			Grid grid = cloud.getGrid();
			grid.setSelection(grid.getItem(0));
			CloudTestSupport.press(shell, "OK");
		});
		messages.clear();
		new SearchPriceOnlineAction().doAction(materials);
		assertEquals(List.of("用户不存在：9999", "请选择材价!"), messages);
		Material mate = (Material) row.getData();
		// The tax-included price fills both prices and the rate is 0.
		assertEquals("446.58 446.58 0.0", mate.getMarketPrice() + " " + mate.getATMarketPrice() + " " + mate.getZzsRate());
		assertEquals("446.58 446.58 0", row.getText(4) + " " + row.getText(5) + " " + row.getText(6));
	}

	@Test
	void searchPPJReadsTheBrandPricePageAndNothingFoundIsNull() {
		// 24 hits at 20 per page give 2 pages, and page 2 holds the last 24 − 20 = 4.
		Pageable<OpenSearchBrandPriceModel> page = ExpandOpenSearchUtil.searchPPJ(ExpandOpenSearchUtil.buildQuery("水泥", 2, 20));
		assertEquals("24 2 2 20 4", page.getTotalElements() + " " + page.getCurPage() + " " + page.getTotalPages() + " " + page.getSize() + " "
				+ page.getContents().size());
		OpenSearchBrandPriceModel m = page.getContents().get(0);
		assertEquals("水泥 东岳牌 P.C 32.5 t 398.0 449.74 厦门东岳建材经销部",
				m.getName() + " " + m.getBrand() + " " + m.getSpec() + " " + m.getUnit() + " " + m.getBeforeTaxPrice() + " " + m.getPrice() + " " + m.getSupplier());
		// A search with no hits returns null.
		assertNull(ExpandOpenSearchUtil.searchPPJ(ExpandOpenSearchUtil.buildQuery("钢筋", 1, 20)));
	}

	@Test
	void findCloudMaterialPagesOwnOrAllPrices() {
		// SELF finds 8 prices; at 5 per page that is 2 pages, with 3 on page 2.
		Pageable<HyCloudMaterialModel> own = CloudMaterialUtil.findCloudMaterial(CloudMaterialUtil.buildQuery("水泥", "32.5", 2, 5), SearchTag.SELF);
		assertEquals("8 2 2 5 3", own.getTotalElements() + " " + own.getCurPage() + " " + own.getTotalPages() + " " + own.getSize() + " "
				+ own.getContents().size());
		HyCloudMaterialModel m = own.getContents().get(0);
		assertEquals("水泥 32.5 t 372.4 420.81 13.0 2024-04-10 漳州 1001", m.getName() + " " + m.getSpec() + " " + m.getUnit() + " " + m.getBeforeTax()
				+ " " + m.getAfterTax() + " " + m.getRate() + " " + m.getMateDate() + " " + m.getCity() + " " + m.getUserId());
		// ALL counts 24, more than the user's own 8.
		assertEquals(24, CloudMaterialUtil.findCloudMaterial(CloudMaterialUtil.buildQuery("水泥", "32.5", 1, 5), SearchTag.ALL).getTotalElements());
	}

	/** The replies' error texts come back as the exceptions' descriptions. */
	@Test
	void repliedErrorsAreThrown() {
		// Cleared in finally, so other tests keep the normal user.
		System.setProperty("hycloud.userId", "9999");
		try {
			assertEquals("用户不存在：9999", assertThrows(HyCloudRuntimeException.class,
					() -> ExpandOpenSearchUtil.searchPPJ(ExpandOpenSearchUtil.buildQuery("水泥", 1, 20))).getDescription());
			assertEquals("用户不存在：9999", assertThrows(HyCloudRuntimeException.class,
					() -> CloudMaterialUtil.findCloudMaterial(CloudMaterialUtil.buildQuery("水泥", null, 1, 20), SearchTag.ALL)).getDescription());
		} finally {
			System.clearProperty("hycloud.userId");
		}
	}

	/**
	 * Scans the rows by material code and selects the first match; if the code is missing it fails
	 * with the code as the message.
	 */
	private static TreeItem focus(String code) {
		Grid grid = materials.getGrid();
		for (TreeItem item : grid.getItems())
			if (code.equals(((Material) item.getData()).getCode())) {
				grid.setSelection((GridItem) item);
				return item;
			}
		throw new AssertionError(code);
	}
}

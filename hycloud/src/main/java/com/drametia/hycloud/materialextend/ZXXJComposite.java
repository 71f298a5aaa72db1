/*
 * Builds a cloud material price lookup panel: a search bar (name, spec, "only my prices" checkbox,
 * search button), a grid of HyCloudMaterialModel rows and a page bar. The constructor pre-fills
 * the search fields from the given Material and runs a first query. Every later query goes through
 * getSearchParams and getSearchTag, is sent with CloudMaterialUtil.findCloudMaterial, and is shown
 * by refreshGrid, which also updates the page bar's current and total pages. Callers read the tax
 * prices of the selected row through getBeforeTax and getAfterTax.
 */
package com.drametia.hycloud.materialextend;

import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.ControlCompositeLabelProvider;
import com.drametia.basic.ui.grid.GridUtil;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.pagebar.IPageSelectionListener;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hycloud.models.HyCloudMaterialModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.util.CloudMaterialUtil;
import com.drametia.hycloud.util.CloudMaterialUtil.SearchTag;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 云材价询价Grid
 * 提供询价页面
 */
public class ZXXJComposite extends BaseGridComposite {

	private Label lblMateName;
	private Label lblMateStandard;
	private Text txtMateName;
	private Text txtMateSpec;
	private Button btnMyShareFilter;
	private Button btnSearchMatePrice;
	private PageBarComposite pageBarComposite;
	/**
	 * The material whose name and spec seed the first query. It is read only in
	 * getDefaultMatePrice.
	 */
	private Material material;

	public ZXXJComposite(Composite parent, Material material) {
		super(parent, "ZXXJGridScheme.xml", SWT.NONE);
		this.material = material;
		// Both calls use pageBarComposite and the text fields. Those are assigned only in
		// createBottomPart and createTopPart, so those methods must already have run by this
		// point, or these calls hit null fields.
		addListener();
		getDefaultMatePrice();
	}

	private void addListener() {
		// Each page bar callback rebuilds the query from the current text fields and checkbox, so
		// text edited without pressing search also applies to paging. Where a request fails with a
		// connection error, refreshGrid(null) resets the bar to page 0 of 0 and empties the grid.
		pageBarComposite.addPageSelectionListener(new IPageSelectionListener() {

			@Override
			public void firstPageSelection(PageBarComposite pageBar) {

				JSONObject params = getSearchParams(1,
						pageBarComposite.getRowCount());
				try {
					Pageable<HyCloudMaterialModel> models = CloudMaterialUtil
							.findCloudMaterial(params, getSearchTag());
					refreshGrid(models);
				} catch (HyCloudRuntimeException ex) {
					openInformation(ex.getDescription());
				} catch (RemoteBusinessException ex) {
					openInformation("系统服务器链接失败！");
					refreshGrid(null);
				}

			}

			@Override
			public void previousPageSelection(PageBarComposite pageBar) {
				// With the bar on page 3, this asks for page 2 with the bar's row count. The page
				// actually shown is whatever the result's getCurPage reports.
				JSONObject params = getSearchParams(pageBar.getCurrentPage() - 1, 
						pageBarComposite.getRowCount());
				try {
					Pageable<HyCloudMaterialModel> models = CloudMaterialUtil
							.findCloudMaterial(params, getSearchTag());
					refreshGrid(models);
				} catch (HyCloudRuntimeException ex) {
					openInformation(ex.getDescription());
				} catch (RemoteBusinessException ex) {
					openInformation("系统服务器链接失败！");
					refreshGrid(null);
				}

			}

			@Override
			public void nextPageSelection(PageBarComposite pageBar) {
				// With the bar on page 2 and 20 rows per page, this requests page 3 with 20 rows.
				JSONObject params = getSearchParams(pageBar.getCurrentPage() + 1, 
						pageBarComposite.getRowCount());
				try {
					Pageable<HyCloudMaterialModel> models = CloudMaterialUtil
							.findCloudMaterial(params, getSearchTag());
					refreshGrid(models);
				} catch (HyCloudRuntimeException ex) {
					openInformation(ex.getDescription());
				} catch (RemoteBusinessException ex) {
					openInformation("系统服务器链接失败！");
					refreshGrid(null);
				}
			}

			@Override
			public void lastPageSelection(PageBarComposite pageBar) {
				
				int totalPage = pageBar.getTotalPage();
				// Skips the request when the bar already shows the last page. For example, with 5
				// of 5 pages nothing is sent.
				if (totalPage == pageBar.getCurrentPage()) {
					return;
				} else {
					JSONObject params = getSearchParams(totalPage, 
							pageBarComposite.getRowCount());
					try {
						Pageable<HyCloudMaterialModel> models = CloudMaterialUtil
								.findCloudMaterial(params, getSearchTag());
						refreshGrid(models);
					} catch (HyCloudRuntimeException ex) {
						openInformation(ex.getDescription());
					} catch (RemoteBusinessException ex) {
						openInformation("系统服务器链接失败！");
						refreshGrid(null);
					}
				}
			}

			@Override
			public void gotoPageSelection(PageBarComposite pageBar) {
				int toPage = pageBar.getGotoPage();
				// A goto to the page already shown sends no request.
				if (toPage == pageBar.getCurrentPage()) {
					return;
				} else {
					JSONObject params = getSearchParams(toPage, 
							pageBarComposite.getRowCount());
					try {
						Pageable<HyCloudMaterialModel> models = CloudMaterialUtil
								.findCloudMaterial(params, getSearchTag());
						refreshGrid(models);
					} catch (HyCloudRuntimeException ex) {
						openInformation(ex.getDescription());
					} catch (RemoteBusinessException ex) {
						openInformation("系统服务器链接失败！");
						refreshGrid(null);
					}
				}
			}

			@Override
			public void rowCountSelection(PageBarComposite pageBar) {

				// Changing the row count restarts at page 1, because the old page number may not
				// exist at the new page size.
				JSONObject params = getSearchParams(1, 
						pageBarComposite.getRowCount());
				if (params == null) {
					return;
				}
				try {
					Pageable<HyCloudMaterialModel> models = CloudMaterialUtil
							.findCloudMaterial(params, getSearchTag());
					refreshGrid(models);
				} catch (HyCloudRuntimeException ex) {
					openInformation(ex.getDescription());
				} catch (RemoteBusinessException ex) {
					openInformation("系统服务器链接失败！");
					refreshGrid(null);
				}

			}
		});
	}

	@Override
	protected void createMainArea(Composite parent) {
		createTopPart(parent);
		createGridPart(parent);
		createBottomPart(parent);
	}

	public Control createTopPart(Composite parent) {
		Composite composite = new Composite(parent, SWT.BORDER);
		// Seven columns, but only six controls are added (two label and text pairs, the checkbox
		// and the button), so they all fit in one row.
		composite.setLayout(new GridLayout(7, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData lblGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false,
				1, 1);
		GridData txtGridData = new GridData(GridData.FILL_HORIZONTAL);
		txtGridData.widthHint = 100;
		// 按钮
		GridData btnGridData = new GridData();
		btnGridData.heightHint = 30;
		btnGridData.widthHint = 50;

		// name块
		lblMateName = new Label(composite, SWT.RIGHT);
		lblMateName.setText("名称");
		lblMateName.setLayoutData(lblGridData);
		txtMateName = new Text(composite, SWT.LEFT | SWT.BORDER);
		txtMateName.setLayoutData(txtGridData);
		txtMateName.addTraverseListener(buildSearchTextKeyPress());

		lblMateStandard = new Label(composite, SWT.RIGHT);
		lblMateStandard.setText("规格");
		lblMateStandard.setLayoutData(lblGridData);
		txtMateSpec = new Text(composite, SWT.LEFT | SWT.BORDER);
		txtMateSpec.setLayoutData(txtGridData);
		txtMateSpec.addTraverseListener(buildSearchTextKeyPress());

		// 过滤器
		btnMyShareFilter = new Button(composite, SWT.CHECK);
		btnMyShareFilter.setText("只看自己的材价");
		// Toggling the checkbox searches again at once, since getSearchTag reads its state for
		// every query.
		btnMyShareFilter.addSelectionListener(buildSearchPrice());

		// 搜索按钮
		btnSearchMatePrice = new Button(composite, SWT.PUSH);
		btnSearchMatePrice.setText("搜索");
		btnSearchMatePrice.setLayoutData(btnGridData);
		btnSearchMatePrice.addSelectionListener(buildSearchPrice());

		return composite;
	}

	@Override
	public void createGridPart(Composite parent) {
		super.createGridPart(parent);
		// Replaces the label provider of every generated column with a
		// ControlCompositeLabelProvider keyed by that column's field name. All of them share the
		// same viewer and data viewer registry.
		Map<String, GridViewerColumn> mapColumnViewers = this.columnGenerator
				.getColumnViewers();
		if (!mapColumnViewers.isEmpty()) {
			Iterator<Entry<String, GridViewerColumn>> iterator = mapColumnViewers
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, GridViewerColumn> columnViewer = iterator.next();
				String fieldName = columnViewer.getKey();
				ControlCompositeLabelProvider labelProvider = new ControlCompositeLabelProvider(
						fieldName, this.gridTreeViewer,
						this.columnGenerator.getDataViewers());
				columnViewer.getValue().setLabelProvider(labelProvider);
			}
		}
	}

	public Composite createBottomPart(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		pageBarComposite = new PageBarComposite(container, SWT.NONE);
		pageBarComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		return container;
	}

	/**
	 * Registers EasyDataViewer as the viewer for HyCloudMaterialModel rows in the column
	 * generator's registry.
	 */
	public void setDataViewer() {
		this.columnGenerator.registDataViewer(HyCloudMaterialModel.class,
				new EasyDataViewer());
	}

	/**
	 * 筛选价格
	 */
	protected SelectionListener buildSearchPrice() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SearchMatePrice(true);
			}
		};
	}

	protected TraverseListener buildSearchTextKeyPress() {
		return new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				// The Enter key arrives as a carriage return in the traverse event, so pressing
				// Enter in either text field runs the same search as the button.
				if (e.character == '\r') {
					SearchMatePrice(true);
				}
			}
		};
	}

	/**
	 * 取消单元格选择
	 */
	@Override
	protected void buildGridTreeViewer(Composite parent) {
		super.buildGridTreeViewer(parent);
		grid.setCellSelectionEnabled(false);
	}

	/**
	 * Always restarts at page 1 with the current row count. openMsg only controls the popup for a
	 * failed connection test; the grid is cleared either way, and a HyCloudRuntimeException
	 * description is always shown.
	 */
	public void SearchMatePrice(boolean openMsg) {
		if (!CloudSeviceAssistant.getInstance().testConnect()) {
			if (openMsg) {
				openInformation("系统服务器链接失败！");
			}
			refreshGrid(null);
			return;
		}
		try {
			JSONObject params = getSearchParams(1, pageBarComposite.getRowCount());
			
			Pageable<HyCloudMaterialModel> models = CloudMaterialUtil.findCloudMaterial(params, getSearchTag());
			refreshGrid(models);
		} catch (HyCloudRuntimeException ex) {
			openInformation(ex.getDescription());
		}
	}

	public void getDefaultMatePrice() {
		// The connection is tested before any query. On failure the grid and page bar are reset
		// and the fields are not filled.
		if (!CloudSeviceAssistant.getInstance().testConnect()) {
			openInformation("系统服务器链接失败！");
			refreshGrid(null);
			return;
		}
		try {
			String name = material.getName();
			String spec = material.getMspec();

			// Null name or spec becomes an empty string, so the text fields and the query never
			// receive null. Unlike getSearchParams, these values are not trimmed.
			name = (name == null) ? "" : name;
			spec = (spec == null) ? "" : spec;

			txtMateName.setText(name);
			txtMateSpec.setText(spec);
			JSONObject params = CloudMaterialUtil.buildQuery(name, spec, 
					1, pageBarComposite.getRowCount());
			Pageable<HyCloudMaterialModel> models = CloudMaterialUtil.findCloudMaterial(params, getSearchTag());
			refreshGrid(models);

		} catch (HyCloudRuntimeException ex) {
			openInformation(ex.getDescription());
		}
	}

	private SearchTag getSearchTag() {
		SearchTag searchTag;
		// Checked means SearchTag.SELF, meaning only the user's own prices; unchecked means
		// SearchTag.ALL.
		if (btnMyShareFilter.getSelection()) {
			searchTag = SearchTag.SELF;
		} else {
			searchTag = SearchTag.ALL;
		}
		return searchTag;
	}

	private void refreshGrid(Pageable<HyCloudMaterialModel> models) {
		// A null result is the shared empty state: page 0 of 0 and no grid input.
		if (models == null) {
			pageBarComposite.setCurrentPage(0);
			pageBarComposite.setTotalPage(0);
			this.setInput(null);
			return;
		}
		pageBarComposite.setCurrentPage(models.getCurPage());
		pageBarComposite.setTotalPage(models.getTotalPages());
		this.setInput(models.getContents());
	}

	private JSONObject getSearchParams(int currentPage, int pageSize) {
		// Surrounding whitespace is dropped before building the query, so "  pipe " and "pipe"
		// search alike.
		String name = txtMateName.getText().trim();
		String spec = txtMateSpec.getText().trim();

		return CloudMaterialUtil.buildQuery(name, spec, currentPage, pageSize);
	}

	public String getBeforeTax() {
		GridItem item = this.getSelectModel();
		HyCloudMaterialModel model = item == null ? null : (HyCloudMaterialModel) item.getData();
		// Returns an empty string when no row is selected or the selected row carries no model.
		if (model == null) {
			return "";
		}
		return String.valueOf(model.getBeforeTax());
	}

	public String getAfterTax() {
		GridItem item = this.getSelectModel();
		// Same lookup as getBeforeTax; an empty string means nothing usable is selected.
		HyCloudMaterialModel model = item == null ? null : (HyCloudMaterialModel) item.getData();
		if (model == null) {
			return "";
		}
		return String.valueOf(model.getAfterTax());
	}
	
	/**
	 * 获取选中数据，未选中数据返回为null
	 */
	public GridItem getSelectModel(){
		// Reads only the first selected item, so callers see a single row even when several are
		// selected.
		return GridUtil.getFirstSelectItem(gridTreeViewer);
	}
}

/*
 * SWT panel that searches brand prices for one Material. It shows a keyword box prefilled with the
 * material's name, a grid built from the openSearchBrandPriceScheme.xml scheme, and a page bar.
 * The search button, the Enter key and each page-bar action build parameters from the keyword,
 * call ExpandOpenSearchUtil.searchPPJ and pass the returned page to refreshGrid, which updates
 * both the grid and the page bar. Callers read the first selected row's prices as text through
 * getBeforeTax and getAfterTax.
 */
package com.drametia.hycloud.openSearch;

import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.shell.project.material.ExpandUtil;
import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.ControlCompositeLabelProvider;
import com.drametia.basic.ui.grid.GridUtil;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.pagebar.IPageSelectionListener;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.widget.HLabel;
import com.drametia.basic.ui.widget.HText;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;

import java.util.List;
import java.util.Map;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class OpenSearchComposite extends BaseGridComposite {
	private PageBarComposite pageBarComposite;
	private HText txtQueryString;
	private Material material;

	public OpenSearchComposite(Composite parent, Material material) {
		super(parent, "openSearchBrandPriceScheme.xml", SWT.NONE);
		// material is assigned only after super returns, so code that runs inside the superclass
		// constructor must not read it. addListener and getDefaultMateName use widgets that
		// createTopPart and createBottomPart assign, so they must run after the main area exists.
		this.material = material;
		setLayout(new GridLayout());
		addListener();
		getDefaultMateName();
	}
	
	private void getDefaultMateName() {
		String name = material.getName();
		// Only prefills the box; no search runs until the user starts one.
		txtQueryString.setText(name);
	}

	private void addListener() {
		// Every handler uses the page bar's row count as the page size. When the keyword box is
		// empty, getSearchParams prompts and returns null, searchPPJ returns null for that, and
		// refreshGrid resets the grid and the page bar.
		pageBarComposite.addPageSelectionListener(new IPageSelectionListener() {
			@Override
			public void firstPageSelection(PageBarComposite pageBar)
			{
				Pageable<OpenSearchBrandPriceModel> dataNPage = ExpandOpenSearchUtil.searchPPJ(getSearchParams(pageBar.getRowCount(), 1));
				refreshGrid(dataNPage);
			}
			@Override
			public void previousPageSelection(PageBarComposite pageBar)
			{
				// The target is computed from the current page without a bound here; for example,
				// on page 3 this fetches page 2.
				Pageable<OpenSearchBrandPriceModel> dataNPage = ExpandOpenSearchUtil.searchPPJ(getSearchParams(pageBar.getRowCount(), pageBar.getCurrentPage() - 1));
				refreshGrid(dataNPage);
			}
			@Override
			public void nextPageSelection(PageBarComposite pageBar)
			{
				Pageable<OpenSearchBrandPriceModel> dataNPage = ExpandOpenSearchUtil.searchPPJ(getSearchParams(pageBar.getRowCount(), pageBar.getCurrentPage() + 1));
				refreshGrid(dataNPage);
			}
			@Override
			public void lastPageSelection(PageBarComposite pageBar)
			{
				int totalPage = pageBar.getTotalPage();
				// Skips the request when the last page is already shown.
				if (totalPage != pageBar.getCurrentPage())
				{
					Pageable<OpenSearchBrandPriceModel> dataNPage = ExpandOpenSearchUtil.searchPPJ(getSearchParams(pageBar.getRowCount(), pageBar.getTotalPage()));
					refreshGrid(dataNPage);
				}
			}
			@Override
			public void gotoPageSelection(PageBarComposite pageBar)
			{
				int toPage = pageBar.getGotoPage();
				// Skips the request when the requested page is already shown.
				if (toPage != pageBar.getCurrentPage())
				{
					Pageable<OpenSearchBrandPriceModel> dataNPage = ExpandOpenSearchUtil.searchPPJ(getSearchParams(pageBar.getRowCount(), pageBar.getGotoPage()));
					refreshGrid(dataNPage);
				}
			}
			@Override
			public void rowCountSelection(PageBarComposite pageBar)
			{
				// A new page size restarts at page 1, because the old page number may not exist at
				// the new size.
				Pageable<OpenSearchBrandPriceModel> dataNPage = ExpandOpenSearchUtil.searchPPJ(getSearchParams(pageBar.getRowCount(), 1));
				refreshGrid(dataNPage);
			}
		});
	}

	@Override
	protected void createMainArea(Composite parent) {
		createTopPart(parent);
		createGridPart(parent);
		createBottomPart(parent);
	}

	public Control createTopPart(final Composite parent) {
		Composite composite = new Composite(parent, SWT.BORDER);
		// Four columns fit one row: the label and text from createText, then the two buttons.
		composite.setLayout(new GridLayout(4, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		txtQueryString = createText(composite, "品牌价关键词");
		txtQueryString.addTraverseListener(buildSearchTextKeyPress());
		
		WidgetFactory.createButton(composite, "查询", ResourceManager.getImage("icons/search.png"),
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						searchBrands(false);
					}
				});

		WidgetFactory.createButton(composite, "清空", ResourceManager.getImage("icons/清理台帐.png"),
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Clears only the text fields in this top row; the grid and the page bar
						// keep their current contents.
						ExpandUtil.clearCompositeTxt(composite);
					}
				});

		return composite;
	}

	@Override
	public void createGridPart(Composite parent) {
		super.createGridPart(parent);
		// Gives each column a ControlCompositeLabelProvider keyed by its field name, replacing
		// whatever provider the superclass set.
		Map<String, GridViewerColumn> mapColumnViewers = columnGenerator.getColumnViewers();
		if (!mapColumnViewers.isEmpty()) {
			for (Map.Entry<String, GridViewerColumn> columnViewer : mapColumnViewers.entrySet()) {
				String fieldName = columnViewer.getKey();
				ControlCompositeLabelProvider labelProvider = new ControlCompositeLabelProvider(fieldName,
						gridTreeViewer, columnGenerator.getDataViewers());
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

	public void setDataViewer() {
		columnGenerator.registDataViewer(OpenSearchBrandPriceModel.class, new EasyDataViewer());
	}

	protected TraverseListener buildSearchTextKeyPress() {
		return new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Only the Enter key starts a search; other traversal keys are left alone.
				if (e.character == SWT.CR) {
					searchBrands(false);
				}
			}
		};
	}

	private void searchBrands(boolean findByPrjId) {
		// Empties the grid before the request, so earlier rows are not left showing if the request
		// fails.
		gridTreeViewer.setInput(null);
		try {
			JSONObject params = getSearchParams(pageBarComposite.getRowCount(),1);
			if(params == null){
				refreshGrid(null);
				return;
			}
			Pageable<OpenSearchBrandPriceModel> models = ExpandOpenSearchUtil.searchPPJ(params);
			// After the no-results notice, refreshGrid(null) still runs so the page bar resets to
			// 0 of 0.
			if(models == null)
				Notifier.notify(getShell(), NotificationType.INFO, "提示信息", "没有搜索到结果！"); 
			refreshGrid(models);

		} catch (RemoteBusinessException e) {
			openInformation("业务系统服务器发生错误，请求失败！");
			refreshGrid(null);
		}
	}

	@Override
	protected void buildGridTreeViewer(Composite parent)
	{
		super.buildGridTreeViewer(parent);

		// Turns off per-cell selection so a click selects whole rows.
		grid.setCellSelectionEnabled(false);
	}

	private void refreshGrid(Pageable<OpenSearchBrandPriceModel> dataNPage) {
		if(dataNPage == null){
			// A null page resets the page bar to 0 of 0 and empties the grid.
			pageBarComposite.setCurrentPage(0);
			pageBarComposite.setTotalPage(0);
			gridTreeViewer.setInput(null);
		} else{
			pageBarComposite.setCurrentPage(dataNPage.getCurPage());
			pageBarComposite.setTotalPage(dataNPage.getTotalPages());
			List<OpenSearchBrandPriceModel> models = dataNPage.getContents();
			// contents can be null when the reply had no items, and the grid then receives null
			// input.
			gridTreeViewer.setInput(models);
			gridTreeViewer.refresh();
		}
	}

	@Override
	public GridTreeViewer getGridTreeViewer() {
		return gridTreeViewer;
	}

	@Override
	public Grid getGrid() {
		return grid;
	}

	private HText createText(Composite parent, String txt) {
		HLabel lbl = new HLabel(parent, SWT.NONE);
		lbl.setText(txt);
		HText text = new HText(parent, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}
	
	private JSONObject getSearchParams(int pageSize,int currentPage){

		// The check runs on the untrimmed text, so input of only spaces passes here and is trimmed
		// before being sent.
		if (StringUtil.isStringEmptyOrNull(txtQueryString.getText())) {
			DialogAssistant.openInfomation("请输入品牌价查询关键词!");
			return null;
		}
		
		String queryString = txtQueryString.getText().trim();

		// The arguments are reordered here: this method takes page size first, but buildQuery
		// takes the current page first.
		return ExpandOpenSearchUtil.buildQuery(queryString, currentPage, pageSize);
	}
	
	/**
	 * This returns an empty string when no row is selected or the selected row carries no model.
	 */
	public String getBeforeTax() {
		GridItem item = getSelectModel();
		// The cast relies on the grid rows holding OpenSearchBrandPriceModel data, which is the
		// only list type refreshGrid sets as input.
		OpenSearchBrandPriceModel model = item == null ? null : (OpenSearchBrandPriceModel) item.getData();
		if(model == null)
			return "";
		return String.valueOf(model.getBeforeTaxPrice());
	}
	
	/**
	 * Uses the same lookup as getBeforeTax but returns the text of the model's price, and an empty
	 * string when nothing usable is selected.
	 */
	public String getAfterTax() {
		GridItem item = getSelectModel();
		OpenSearchBrandPriceModel model = item == null ? null : (OpenSearchBrandPriceModel) item.getData();
		if(model == null)
			return "";
		return String.valueOf(model.getPrice());
	}
	
	/**
	 * Both price getters go through this, so they read the first selected item, as
	 * GridUtil.getFirstSelectItem returns it, or null.
	 */
	public GridItem getSelectModel(){
		return GridUtil.getFirstSelectItem(gridTreeViewer);
	}
}

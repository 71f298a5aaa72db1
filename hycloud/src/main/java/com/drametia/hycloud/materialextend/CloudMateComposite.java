/*
 * A search-and-pick panel that queries material records through CloudSeviceAssistant, shows them
 * one page at a time in a grid, and hands the selected rows to an ISelectionDialogReceiver. The
 * constructor builds the layout (an optional vertical operation toolbar, then the search row, the
 * grid and the page bar) and then wires the page bar listeners. Search, paging and failures all
 * pass a response, or null, to refreshGrid, which updates the page bar counters and the grid input
 * together. Selected rows are sent through a context menu or a double-click: either to a
 * SelectionDialog when one was given, or applied here as ADD, INSERT or REPLACE.
 */
package com.drametia.hycloud.materialextend;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.cost.business.intf.IPrivilegeService;
import com.drametia.atom.shell.listingconv.query.OperationToolBar;
import com.drametia.atom.shell.listingconv.query.OptionParams;
import com.drametia.atom.shell.listingconv.query.SelectionDialog;
import com.drametia.atom.shell.ui.grid.ViewContentProvider;
import com.drametia.atom.shell.util.inf.ISelectionDialogReceiver;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.ControlCompositeLabelProvider;
import com.drametia.basic.ui.grid.GridUtil;
import com.drametia.basic.ui.grid.config.ColumnProperty;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.pagebar.IPageSelectionListener;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.util.OperationType;
import com.drametia.basic.ui.widget.HButton;
import com.drametia.basic.ui.widget.HLabel;
import com.drametia.basic.ui.widget.HText;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

public class CloudMateComposite extends BaseGridComposite {
	/**
	 * Filter fields read by getQueryInfos on every query; their text is trimmed before it is sent.
	 */
	private HText			txtMateNo;
	private HText			txtMateName;
	private HText			txtMateSpec;

	private PageBarComposite	pageBarComposite;
	/**
	 * When set, menu and double-click actions are passed to this dialog instead of being handled
	 * here.
	 */
	private SelectionDialog		dialog;
	private OptionParams		optionParams;
	private OperationToolBar	toolBar;

	/**
	 * Target for picked rows; insertSelection returns without doing anything while this is null.
	 */
	private ISelectionDialogReceiver	selectionDialogReceiver;
	/**
	 * Operation used when there is no toolbar; getOpType and setOperationType turn a null into
	 * ADD.
	 */
	private OperationType opType = OperationType.ADD;

	public CloudMateComposite(Composite parent, int style, OptionParams optionParams) {
		super(parent, style);
		// Assigned before the layout is built below.
		this.schemeName = "cloudMaterialGridScheme.xml";

		this.optionParams = optionParams;
		// addListener uses pageBarComposite, which createBottomPart creates while the layout is
		// built, so the listeners can only be added after createMainArea.
		this.createMainArea(this);
		this.addListener();
	}
	
	public CloudMateComposite(Composite parent, int style, OptionParams optionParams, SelectionDialog dialog) {
		// The dialog is assigned after the delegating constructor has built the UI; nothing during
		// construction reads it.
		this(parent, style, optionParams);
		this.dialog = dialog;
	}

	@Override
	protected void createMainArea(Composite parent) {
		// Without a toolbar, the base class layout is used unchanged.
		if(!this.optionParams.hasToolBar()) {
			super.createMainArea(parent);
			return;
		}
		
		GridLayout gridLayout = LayOutUtil.createFillGridLayout();
		// One column holds the toolbar and the other holds the search row, grid and page bar.
		gridLayout.numColumns = 2;
		this.setLayout(gridLayout);
		
		Composite composite = new Composite(this, SWT.NONE);
	    composite.setLayout(LayOutUtil.createFillGridLayout());
	    GridData gridData = new GridData(GridData.FILL_VERTICAL);
	    composite.setLayoutData(gridData);
	    this.createOperationToolBar(composite);
		
		composite = new Composite(this, SWT.NONE);
	    composite.setLayout(LayOutUtil.createFillGridLayout());
	    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
	    composite.setLayoutData(gridData);
	    
		this.createTopPart(composite);
		this.createGridPart(composite);
		this.createBottomPart(composite);

	}
	private void createOperationToolBar(Composite parent) {
		this.toolBar = new OperationToolBar(parent, SWT.NONE, SWT.VERTICAL);
		this.toolBar.setLayout(LayOutUtil.createFillGridLayout());
		GridData gdToolBar = new GridData(GridData.FILL_VERTICAL);
		gdToolBar.verticalSpan = 4;
		this.toolBar.setLayoutData(gdToolBar);
	}

	public Control createTopPart(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout glayout = new GridLayout();
		composite.setLayout(glayout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.createSearchPart(composite);

		return composite;
	}

	private void createSearchPart(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = LayOutUtil.createFillGridLayout();
		// The three label/text pairs and three buttons take nine cells, so they all fit in one row
		// of this grid.
		gridLayout.numColumns = 11;
		gridLayout.horizontalSpacing = 5;
		container.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 19;
		container.setLayoutData(gridData);

		this.txtMateNo = createText(container, "材料编码");
		this.txtMateName = createText(container, "材料名称");
		this.txtMateSpec = this.createText(container, "规   格");

		// Query and Refresh share one listener, so both rerun searchMaterial(true) from page 1.
		HButton btn = WidgetFactory.createButton(container, "查询", ResourceManager.getImage("icons/search.png"),
				buildSerchListener());
		// Clearing only empties the fields; it does not run a new query.
		WidgetFactory.createButton(container, "清空", ResourceManager.getImage("icons/清理台帐.png"),
				buildClearListener(container));
		WidgetFactory.createButton(container, "刷新", ResourceManager.getImage("icons/refresh.png"),
				buildSerchListener());

		// Any traversal event on the container, whatever its key, is turned into a click on the
		// Query button.
		container.addTraverseListener(buildTraverseListener(btn));
	}

	/**
	 * 键盘遍历事件触发查询
	 */
	private TraverseListener buildTraverseListener(final HButton btn) {
		// Firing the button's Selection listeners runs the same search path as a mouse click.
		return new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// 模拟查询按钮的效果
				btn.notifyListeners(SWT.Selection, new Event());
			}
		};
	}

	private SelectionAdapter buildSerchListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// true so that connection and server failures are reported to the user.
				searchMaterial(true);
			}
		};
	}

	private SelectionAdapter buildClearListener(final Composite container) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only direct children of the search row are visited, and only Text and Combo
				// controls are reset.
				Control[] controls = container.getChildren();
				for (Control control : controls) {
					if (control instanceof Text) {
						Text txt = (Text) control;
						txt.setText("");
					} else if (control instanceof Combo) {
						Combo cbo = (Combo) control;
						cbo.setText("");
					}
				}
			}
		};
	}

	/**
	 * 分页事件监听
	 */
	private void addListener() {
		// Each handler reruns the query with the current filters and the pager's row count, asks
		// for a page computed from the pager state, and passes the response to refreshGrid. These
		// calls skip the connection test that searchMaterial makes.
		this.pageBarComposite.addPageSelectionListener(new IPageSelectionListener() {

			@Override
			public void firstPageSelection(PageBarComposite pager) {
				IResponseDataNPage responsePage = CloudSeviceAssistant.getInstance().queryCloudMaterialInfo(
						getQueryInfos(), new RequestPage(pager.getRowCount(), 1));
				refreshGrid(responsePage);
			}

			@Override
			public void previousPageSelection(PageBarComposite pager) {
				// For example, on page 3 this asks for page 2.
				IResponseDataNPage responsePage = CloudSeviceAssistant.getInstance().queryCloudMaterialInfo(
						getQueryInfos(), new RequestPage(pager.getRowCount(), pager.getCurrentPage() - 1));
				refreshGrid(responsePage);
			}

			@Override
			public void nextPageSelection(PageBarComposite pager) {
				IResponseDataNPage responsePage = CloudSeviceAssistant.getInstance().queryCloudMaterialInfo(
						getQueryInfos(), new RequestPage(pager.getRowCount(), pager.getCurrentPage() + 1));
				refreshGrid(responsePage);
			}

			@Override
			public void lastPageSelection(PageBarComposite pager) {
				// The query runs only when the target differs from the current page, so on page 5
				// of 5 nothing happens.
				int currentPage = pager.getTotalPage();
				if (currentPage != pager.getCurrentPage()) {
					IResponseDataNPage responsePage = CloudSeviceAssistant.getInstance().queryCloudMaterialInfo(
							getQueryInfos(), new RequestPage(pager.getRowCount(), currentPage));
					refreshGrid(responsePage);
				}
			}

			@Override
			public void gotoPageSelection(PageBarComposite pager) {
				// Asking for the page already shown does nothing.
				int currentPage = pager.getGotoPage();
				if (currentPage != pager.getCurrentPage()) {
					IResponseDataNPage responsePage = CloudSeviceAssistant.getInstance().queryCloudMaterialInfo(
							getQueryInfos(), new RequestPage(pager.getRowCount(), currentPage));
					refreshGrid(responsePage);
				}
			}

			@Override
			public void rowCountSelection(PageBarComposite pager) {
				List<QueryInfo> infos = getQueryInfos();
				if (CollectionUtil.isEmpty(infos)) {
					return;
				}

				// A change of page size restarts at page 1 so the page index stays inside the new
				// page count.
				IResponseDataNPage responsePage = CloudSeviceAssistant.getInstance().queryCloudMaterialInfo(infos,
						new RequestPage(pager.getRowCount(), 1));
				refreshGrid(responsePage);
			}
		});
	}

	public void searchMaterial(boolean openMsg) {
		// A failed connection test clears the grid and resets the pager; the message appears only
		// when openMsg is true.
		if (!CloudSeviceAssistant.getInstance().testConnect()) {
			if (openMsg) {
				super.openInformation("系统服务器链接失败！");
			}
			refreshGrid(null);
			return;
		}
		try {
			List<QueryInfo> infos = getQueryInfos();
			// A new search always starts at page 1 with the pager's current row count.
			RequestPage requestPage = new RequestPage(this.pageBarComposite.getRowCount(), 1);
			IResponseDataNPage responsePage = CloudSeviceAssistant.getInstance().queryCloudMaterialInfo(infos,
					requestPage);

			refreshGrid(responsePage);

		} catch (RemoteBusinessException e) {
			// Unlike the connection failure, a server error is reported whatever openMsg is.
			super.openInformation("系统服务器发生错误，请求失败！");
			refreshGrid(null);
		}
	}

	private void refreshGrid(IResponseDataNPage responsePage) {
		// A null response stands for a failure: both pager counters drop to 0 and the grid is
		// emptied.
		if (responsePage == null) {
			this.pageBarComposite.setCurrentPage(0);
			this.pageBarComposite.setTotalPage(0);
			this.setInput(null);
			return;
		}

		// The pager takes its current and total page from the server response, so later page
		// requests are computed from these values.
		this.pageBarComposite.setCurrentPage(responsePage.getResponsePage().getCurrentPage());
		this.pageBarComposite.setTotalPage(responsePage.getResponsePage().getTotalPage());
		
		// Unchecked raw cast; the response data is assumed to hold MaterialDataModel rows.
		List<MaterialDataModel> modees = (List) responsePage.getData();
		this.setInput(modees);
	}

	/**
	 * Builds four filters in a fixed order: userId, code, spec, name. Empty fields are still sent
	 * as "" entries, and text is trimmed, so "  A01 " is sent as "A01".
	 */
	private List<QueryInfo> getQueryInfos() {
		List<QueryInfo> infors = new ArrayList<QueryInfo>();
		QueryInfo infor = new QueryInfo();
		infor.setPropertyName("userId");
		// The current user id is fetched from the privilege service on every query.
		IPrivilegeService uiService = ServiceFactory.createService(IPrivilegeService.class);
		infor.setPropertyValue(uiService.getCurUserID());
		infors.add(infor);

		infor = new QueryInfo();
		infor.setPropertyName("code");
		infor.setPropertyValue(txtMateNo.getText().trim());
		infors.add(infor);

		infor = new QueryInfo();
		infor.setPropertyName("spec");
		infor.setPropertyValue(txtMateSpec.getText().trim());
		infors.add(infor);

		infor = new QueryInfo();
		infor.setPropertyName("name");
		infor.setPropertyValue(this.txtMateName.getText().trim());
		infors.add(infor);

		return infors;
	}

	public void setDataViewer() {
		// Rows of type MaterialDataModel are rendered through EasyDataViewer.
		this.columnGenerator.registDataViewer(MaterialDataModel.class, new EasyDataViewer());
	}

	public void setContentProvider() {
		this.gridTreeViewer.setContentProvider(new ViewContentProvider());
	}

	@Override
	protected void createGridTreeViewer(Composite parent) {
		// Multi-select uses the base viewer; otherwise the viewer is created without SWT.MULTI,
		// which gives single selection.
		if (optionParams.isMulti()) {
			super.createGridTreeViewer(parent);
			return;
		}

		gridTreeViewer = new GridTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
	}

	@Override
	public void createGridPart(Composite parent) {
		// After the base class builds the columns, each column's label provider is replaced with
		// one that applies the column's style name from the column list, if it has one.
		super.createGridPart(parent);

		Map<String, GridViewerColumn> mapColumnViewers = this.columnGenerator.getColumnViewers();
		if (!mapColumnViewers.isEmpty()) {
			for (Map.Entry<String, GridViewerColumn> columnViewer : mapColumnViewers.entrySet()) {
				String fieldName = columnViewer.getKey();

				String columnStyle = getColumnStyle(this.columnGenerator.getColumnList(), fieldName);

				ControlCompositeLabelProvider labelProvider = new ControlCompositeLabelProvider(fieldName,
						this.gridTreeViewer, this.columnGenerator.getDataViewers());
				if (columnStyle != null) {
					labelProvider.setStyleName(columnStyle);
				}
				columnViewer.getValue().setLabelProvider(labelProvider);
			}
		}
		
		// The context menu is added only when the options ask for a menu bar.
		if (optionParams.hasMenuBar()) {
			this.addMenu2Grid();
		}
	}

	/**
	 * A linear search where the first matching field wins. It returns null when the list is null
	 * or empty, or when no field matches. fieldName must not be null, because equals is called on
	 * it.
	 */
	public static String getColumnStyle(List<ColumnProperty> lstColumnProps, String fieldName) {
		if (lstColumnProps == null || lstColumnProps.isEmpty()) {
			return null;
		}
		for (ColumnProperty columnProp : lstColumnProps) {
			if (fieldName.equals(columnProp.getFieldName())) {
				return columnProp.getStyleName();
			}
		}
		return null;
	}
	
	private void addMenu2Grid() {
		// The menu belongs to the grid, and each of its three items maps to one OperationType.
		Menu menu = new Menu(this.grid);

		MenuItem menuAdd = new MenuItem(menu, SWT.NONE);
		menuAdd.setText(" 增加  ");
		menuAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				doMenuClickAction(OperationType.ADD);
			}
		});


		MenuItem menuInsert = new MenuItem(menu, SWT.NONE);
		menuInsert.setText(" 插入  ");
		menuInsert.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				doMenuClickAction(OperationType.INSERT);
			}
		});

		MenuItem menuReplace = new MenuItem(menu, SWT.NONE);
		menuReplace.setText(" 替换  ");
		menuReplace.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				doMenuClickAction(OperationType.REPLACE);
			}
		});

		this.grid.setMenu(menu);
	}
	private void doMenuClickAction(OperationType operationType) {
		// A dialog, when present, takes over the action, so the receiver is not used directly.
		if (this.dialog != null) {
			this.dialog.insertSelection(operationType);
		} else {
			this.insertSelection(operationType);
		}
	}
	
	public void doGridDoubleClickAction(OperationType optType) {
		// With a dialog, a double-click ignores optType and acts like the OK button.
		if (this.dialog != null) {
			// 窗口双击效果等同点击“确定”按钮
			this.dialog.okPressed();
		} else {
			// Operation precedence: the argument, then the toolbar's current type, then opType.
			this.insertSelection(optType==null? (this.toolBar!=null?this.toolBar.getOperationType():this.getOpType()) : optType);
		}
	}

	/**
	 * Does nothing without a receiver or without a selected row; rows are taken in on-screen
	 * order.
	 */
	private void insertSelection(OperationType operationType) {
		if (this.selectionDialogReceiver == null) {
			return;
		}

		List<GridItem> lstItems = GridUtil.getSelectedItemsByUIOrder(this.gridTreeViewer);
		if (lstItems.isEmpty()) {
			return;
		}

		doOperationAction(lstItems, operationType);
	}

	/**
	 * 执行操作
	 */
	private void doOperationAction(List<GridItem> lstItems, OperationType operationType) {
		// operationType must not be null, because a switch on a null enum throws
		// NullPointerException.
		switch (operationType) {
			case ADD:
				for (GridItem gridItem : lstItems) {
					// ADD sends the rows in on-screen order.
					this.selectionDialogReceiver.insertSelection(gridItem.getData(), operationType);
				}
				break;
			// 插入,最后选中的在最前
			case INSERT:
				// With rows A, B, C selected, the receiver gets C, then B, then A.
				for (int i = lstItems.size() - 1; i >= 0; i--) {
					GridItem gridItem = lstItems.get(i);
					this.selectionDialogReceiver.insertSelection(gridItem.getData(), operationType);
				}
				break;
			case REPLACE:
				// REPLACE needs exactly one row; with two or more, only the message is shown and
				// nothing is sent.
				if (lstItems.size() > 1) {
					DialogAssistant.openInfomation("只能选择一条数据！");
					break;
				}
				this.selectionDialogReceiver.insertSelection(lstItems.get(0).getData(), operationType);
				break;
			// Any other operation type is ignored.
			default:
				;
		}
	}

	public Composite createBottomPart(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		container.setLayoutData(gridData);

		// The page bar is created only here, and addListener depends on it existing.
		this.pageBarComposite = new PageBarComposite(container, SWT.NONE);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		this.pageBarComposite.setLayoutData(gd);

		return container;
	}

	/**
	 * 设置选择结果接收器
	 */
	public void setSelectionDialogReceiver(ISelectionDialogReceiver selectionDialogReceiver) {
		this.selectionDialogReceiver = selectionDialogReceiver;
	}

	/**
	 * Returns the row data objects in on-screen order, or an empty list rather than null when
	 * nothing is selected.
	 */
	public List<Object> getSelectedElements() {
		List<GridItem> items = GridUtil.getSelectedItemsByUIOrder(this.gridTreeViewer);

		List<Object> result = new ArrayList<Object>();
		if (CollectionUtil.isEmpty(items)) {
			return result;
		}
		for (GridItem gridItem : items) {
			result.add(gridItem.getData());
		}

		return result;
	}

	/**
	 * Adds a label and a text field in two adjacent cells of the parent grid; only the field is
	 * returned.
	 */
	private HText createText(Composite parent, String txt) {
		HLabel lbl = new HLabel(parent, SWT.NONE);
		lbl.setText(txt);
		HText text = new HText(parent, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}
	
	public void setOpType(OperationType opType) {
		this.opType = opType;
	}
	public OperationType getOpType() {
		// A null value is replaced with ADD and stored, so later reads of the field also see ADD.
		if(opType == null) {
			opType = OperationType.ADD;
		}
		return opType;
	}

	public OperationType getOperationType() {
		// The toolbar's choice wins when a toolbar exists; otherwise the raw field is returned,
		// which can be null after setOpType(null).
		return this.toolBar != null?this.toolBar.getOperationType():this.opType;
	}
	
	public void setOperationType(OperationType operationType) {
		// null is turned into ADD and stored in both the field and the toolbar, so
		// getOperationType and getOpType agree.
		if(operationType == null) {
			operationType = OperationType.ADD;
		}
		this.opType = operationType;
		if(this.toolBar != null) {
			this.toolBar.setOperationType(operationType);
		}
	}
}

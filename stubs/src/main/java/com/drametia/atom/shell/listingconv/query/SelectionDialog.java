// Stand-in for the host's selection dialog: tabs contributed by IViewTabExtend; chosen rows go to a receiver.
package com.drametia.atom.shell.listingconv.query;

import com.drametia.atom.shell.extensionpoint.IViewTabExtend;
import com.drametia.atom.shell.util.inf.ISelectionDialogReceiver;
import com.drametia.basic.ui.util.CommonDialog;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.util.OperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SelectionDialog extends CommonDialog {

	private final String title;
	private final ISelectionDialogReceiver receiver;
	private final OptionParams optionParams;
	private final Map<String, IViewTabExtend> tabs = new LinkedHashMap<String, IViewTabExtend>();
	private CTabFolder folder;

	public SelectionDialog(Shell parentShell, String title, ISelectionDialogReceiver receiver, OptionParams optionParams) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		this.title = title;
		this.receiver = receiver;
		this.optionParams = optionParams;
	}

	/** Adds a tab; call before open(). */
	public void addTab(String tabTitle, IViewTabExtend extend) {
		tabs.put(tabTitle, extend);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(860, 560);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		folder = new CTabFolder(area, SWT.BORDER);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (Map.Entry<String, IViewTabExtend> tab : tabs.entrySet()) {
			CTabItem item = new CTabItem(folder, SWT.NONE);
			item.setText(tab.getKey());
			item.setData(tab.getValue());
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("CONTROL_KEY", item);
			data.put("RECEIVER_KEY", receiver);
			data.put("SELECTIONDIALOG_KEY", this);
			data.put("OPTION_KEY", optionParams);
			data.put("OPERATION_KEY", OperationType.ADD);
			IViewTabExtend extend = tab.getValue();
			extend.createTabItemControl(data);
			Grid grid = extend.getControlGrid();
			if (grid != null)
				grid.addListener(SWT.DefaultSelection, e -> extend.doDoubleClickAction(getOperationType()));
		}
		folder.addListener(SWT.Selection, e -> {
			IViewTabExtend extend = getActiveTab();
			if (extend != null)
				extend.refreshControl();
		});
		if (folder.getItemCount() > 0) {
			folder.setSelection(0);
			getActiveTab().refreshControl();
		}
		return area;
	}

	/** No default button: Enter in a tab's field stays with the tab. */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	private IViewTabExtend getActiveTab() {
		CTabItem item = folder == null ? null : folder.getSelection();
		return item == null ? null : (IViewTabExtend) item.getData();
	}

	/** The active tab's operation (its OPERATION_KEY property), else ADD. */
	public OperationType getOperationType() {
		IViewTabExtend extend = getActiveTab();
		Object type = extend == null ? null : extend.getProperty("OPERATION_KEY");
		return type instanceof OperationType ? (OperationType) type : OperationType.ADD;
	}

	/** Hands the active tab's selected rows to the receiver: 插入 in reverse order, 替换 only one row. */
	public void insertSelection(OperationType type) {
		IViewTabExtend extend = getActiveTab();
		List<Object> rows = extend == null ? null : extend.getSelectedElements();
		if (receiver == null || rows == null || rows.isEmpty())
			return;
		if (type == OperationType.REPLACE && rows.size() > 1) {
			DialogAssistant.openInfomation("只能选择一条数据！");
			return;
		}
		rows = new ArrayList<Object>(rows);
		if (type == OperationType.INSERT)
			Collections.reverse(rows);
		for (Object row : rows)
			receiver.insertSelection(row, type);
	}

	@Override
	public void okPressed() {
		insertSelection(getOperationType());
		super.okPressed();
	}
}

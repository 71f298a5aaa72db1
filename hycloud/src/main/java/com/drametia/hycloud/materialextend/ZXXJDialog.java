/*
 * Shows an online price lookup dialog with two tabs: 品牌价, backed by OpenSearchComposite, and 云材价,
 * backed by ZXXJComposite. Both are built for the same Material. The 品牌价 tab is selected first.
 * OK, or a double-click on a selected row, copies the selected row's before-tax and after-tax
 * strings from whichever tab is active into fields that callers read through getBeforeTax and
 * getAfterTax after the dialog closes.
 */
package com.drametia.hycloud.materialextend;

import com.drametia.atom.cost.business.listing.Material;
import com.drametia.basic.ui.util.CommonDialog;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.openSearch.OpenSearchComposite;
import com.drametia.support.tools.StringUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 在线询价对话框
 * 提供品牌价与云材价询价选择
 */
public class ZXXJDialog extends CommonDialog {

	private ZXXJComposite zxxjComposite;
	private OpenSearchComposite openSearchComposite;
	private Material material;
	private String beforeTax;
	private String afterTax;
	private CTabFolder tabFolder;
	/**
	 * Holds the 品牌价 tab so that createTabFolder can select it after both tabs exist.
	 */
	private CTabItem tabItm;

	public ZXXJDialog(Shell parentShell, Material material) {
		super(parentShell);
		this.material = material;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);

	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		createTabFolder(container);
		return container;
	}

	private void createTabFolder(Composite parent) {

		tabFolder = new CTabFolder(parent, SWT.BORDER);
		tabFolder.setSimple(false);
		tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));

		GridData gdTabFolder = new GridData(GridData.FILL_BOTH);
		gdTabFolder.heightHint = 200;
		tabFolder.setLayoutData(gdTabFolder);

		// The 品牌价 tab is created first, so it is the leftmost tab, and it is the one left
		// selected.
		createOpenSearchPart(tabFolder);
		createZXXJPart(tabFolder);
		tabFolder.setSelection(tabItm);
	}

	private void createZXXJPart(CTabFolder tabFolder) {
		// This local variable shadows the field, so the field keeps pointing at the 品牌价 tab.
		CTabItem tabItm = new CTabItem(tabFolder, SWT.NONE);
		tabItm.setText("云材价");
		zxxjComposite = new ZXXJComposite(tabFolder, material);
		zxxjComposite.getGrid().addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
			}

			// A double-click confirms only when a row is selected; otherwise it does nothing,
			// instead of showing okPressed's prompt.
			public void mouseDoubleClick(MouseEvent e) {
				if (zxxjComposite.getSelectModel() != null) {
					okPressed();
				}
			}
		});
		tabItm.setControl(zxxjComposite);
	}

	private void createOpenSearchPart(CTabFolder tabFolder) {
		tabItm = new CTabItem(tabFolder, SWT.NONE);
		tabItm.setText("品牌价");
		openSearchComposite = new OpenSearchComposite(tabFolder, material);
		openSearchComposite.getGrid().addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseDoubleClick(MouseEvent e) {
				if (openSearchComposite.getSelectModel() != null) {
					okPressed();
				}
			}
		});
		tabItm.setControl(openSearchComposite);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(820, 635);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("在线询价");
	}

	public ZXXJComposite getZxxjComposite() {
		return zxxjComposite;
	}

	@Override
	protected void okPressed() {
		// The source is chosen by the selected tab's label: "云材价" reads ZXXJComposite, and any
		// other tab reads OpenSearchComposite.
		if (StringUtil.sameStr(tabFolder.getSelection().getText(), "云材价")) {
			GridItem selectModel = zxxjComposite.getSelectModel();
			if (selectModel == null) {
				// Returning before super.okPressed keeps the dialog open so the user can still
				// pick a row.
				DialogAssistant.openInfomation("请选择材价!");
				return;
			}
			beforeTax = zxxjComposite.getBeforeTax();
			afterTax = zxxjComposite.getAfterTax();
		} else {
			GridItem selectModel = openSearchComposite.getSelectModel();
			if (selectModel == null) {
				DialogAssistant.openInfomation("请选择品牌价!");
				return;
			}
			beforeTax = openSearchComposite.getBeforeTax();
			afterTax = openSearchComposite.getAfterTax();
		}
		super.okPressed();
	}

	public String getBeforeTax() {
		// Returns null until okPressed has succeeded, for example after Cancel.
		return beforeTax;
	}

	public String getAfterTax() {
		return afterTax;
	}

}

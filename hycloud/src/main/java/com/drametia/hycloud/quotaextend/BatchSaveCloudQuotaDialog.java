/*
 * Shows a modal dialog in which the user decides what happens to the conflicting materials of a
 * batch of quotas before they are saved. The upper grid lists one BatchSaveCloudQuotaModel per
 * quota, and the lower ConflictMaterialComposite shows the conflicting materials of the focused
 * row, switching whenever the selection changes. fillData first registers every model's save-list
 * codes and re-code materials with the composite, so uniqueness checks cover the whole batch and
 * not just the visible quota. Double-clicking a row locates its quota in the project tree. On OK
 * the composite validates the entries, and each non-empty new code is copied onto its material's
 * code.
 */
package com.drametia.hycloud.quotaextend;

import com.drametia.atom.core.costintf.IBaseItem;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.shell.custquota.MaterialToSave;
import com.drametia.atom.shell.speclisting.gridcomposite.ListingGridComposite;
import com.drametia.atom.shell.ui.locate.Locator;
import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.util.ColorUtils;
import com.drametia.basic.ui.util.CommonDialog;
import com.drametia.basic.ui.widget.HGroup;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.hycloud.models.BatchSaveCloudQuotaModel;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class BatchSaveCloudQuotaDialog extends CommonDialog {
	private List<BatchSaveCloudQuotaModel> cloudQuotaModels = new ArrayList<>();
	private BaseGridComposite quotaGridComposite;
	private ConflictMaterialComposite conflictComposite;
	private ListingGridComposite listingGridComposite;
	/**
	 * This is the same list instance handed to the composite, which adds materials whose operate
	 * requires a new code.
	 */
	private ArrayList<MaterialToSave> allResetCodeMate;
	public BatchSaveCloudQuotaDialog(Shell parentShell, List<BatchSaveCloudQuotaModel> cloudQuotaModels,ListingGridComposite listingGridComposite) {
		super(parentShell);
		this.cloudQuotaModels = cloudQuotaModels;
		this.listingGridComposite = listingGridComposite;
	}

	@Override
	protected void okPressed() {
		// beforeSave returns false when a material set to require a new code still has none;
		// returning here keeps the dialog open so the user can fill it in.
		if(!conflictComposite.beforeSave()){
			return;
		}
		// All models are walked, not just the displayed one, because edits made while other quotas
		// were selected live on in their MaterialToSave objects.
		for(BatchSaveCloudQuotaModel model : cloudQuotaModels){
			List<MaterialToSave> saveList = model.getConflictingMateList();
			for(MaterialToSave materialToSave : saveList){
				String newCode = materialToSave.getNewCode();
				// An empty new code means the material is not re-coded, so its existing code is
				// left as it is.
				if(StringUtil.isEmpty(newCode)){
					continue;
				}
				materialToSave.setMateMaterialCode(newCode);
			}
		}
		super.okPressed();
	}
	/**
	 * This must run after both grids exist and after the listeners are attached, so
	 * createDialogArea calls it last. For example, models whose save lists hold codes A,B and B,C
	 * leave A, B and C taken in the composite's code list.
	 */
	private void fillData(){
		quotaGridComposite.setInput(cloudQuotaModels);
		if(cloudQuotaModels.size()>0){
			Grid grid = quotaGridComposite.getGrid();
			// Focusing row 0 matters because the selection and double-click handlers read the
			// focus item, not the selection; the first quota's conflicts are shown to match it.
			grid.setFocusItem(grid.getItem(0));
			List<MaterialToSave> curConfiList = ((BatchSaveCloudQuotaModel)grid.getItem(0).getData()).getConflictingMateList();
			for(BatchSaveCloudQuotaModel cloudQuota : cloudQuotaModels){
				List<String> uniqueCodes = new ArrayList<String>();
				List<MaterialToSave> saveList = cloudQuota.getSaveList();
				for(MaterialToSave m : saveList){
					uniqueCodes.add(m.getMaterialCode());
				}
				conflictComposite.beforeSetInput(cloudQuota.getConflictingMateList(),uniqueCodes );
			}
			conflictComposite.setInput(curConfiList);
		}
	}

	protected Point getInitialSize() {
		return new Point(700, 450);
	}
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("以下定额含冲突材料，请确认对材料的操作");
	}
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "确 定(&S)", false);
		createButton(parent, IDialogConstants.CANCEL_ID, "取 消(&C)", false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = LayOutUtil.createFillGridLayout();
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.marginTop = 5;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		createQuotaPart(composite);
		Label lblToolTip = new Label(composite,SWT.NONE);
		lblToolTip.setText("提示：双击定位到选中定额。");
		lblToolTip.setForeground(ColorUtils.COLOR_BLUE);
		lblToolTip.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		createConflictMaterailPart(composite);
		addQuotaGridListener();
		fillData();
		return composite;
	}

	private void addQuotaGridListener() {
		addSelectionListener();
		addLocationListener();
	}

	private void addLocationListener() {
		quotaGridComposite.getGridTreeViewer().addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Without a listing grid to focus afterwards, double-click locating is disabled
				// entirely.
				if (listingGridComposite == null) {
					return;
				}
				gridDoubleClick();
			}
		});

	}
	private void gridDoubleClick() {
		GridItem focusItem = quotaGridComposite.getGrid().getFocusItem();
		if (focusItem == null) {
			return;
		}
		Object data = focusItem.getData();
		if (!(data instanceof BatchSaveCloudQuotaModel)) {
			return;
		}
		Quota quota =((BatchSaveCloudQuotaModel) data).getQuota();
		// The quota's root is cast to Project, and its ID path tells Locator which item to select.
		Locator.locateItem((Project)quota.getRoot(),quota.getIDPath());
		// Keyboard focus moves to the listing grid, which otherwise would stay in this dialog.
		listingGridComposite.getGridTreeViewer().getGrid().setFocus();
	}
	private void addSelectionListener() {
		quotaGridComposite.getGrid().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Any row selection replaces the lower grid's input with the focused quota's
				// conflicting materials.
				GridItem focusItem = quotaGridComposite.getGrid().getFocusItem();
				if (focusItem == null) {
					return;
				}
				Object data = focusItem.getData();
				if (!(data instanceof BatchSaveCloudQuotaModel)) {
					return;
				}
				List<MaterialToSave> allConfiList = ((BatchSaveCloudQuotaModel) data).getConflictingMateList();
				conflictComposite.setInput(allConfiList);
			}
		});
	}
	private void createQuotaPart(Composite parent){
		HGroup quotaGroup = WidgetFactory.createGroup(parent, "定额列表", 1, true);
		quotaGroup.setLayout(LayOutUtil.createFillGridLayout());
		quotaGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		quotaGridComposite = new BaseGridComposite(quotaGroup,"batchSaveCloudQuotaScheme.xml",SWT.NONE){
			public void setDataViewer(){
				columnGenerator.registDataViewer(BatchSaveCloudQuotaModel.class, new EasyDataViewer(){
					@Override
					public Object getFieldValue(Object obj, String fieldName){
						if(!(obj instanceof BatchSaveCloudQuotaModel)){
							return super.getFieldEditValue(obj, fieldName);
						}
						BatchSaveCloudQuotaModel model = (BatchSaveCloudQuotaModel)obj;
						// A listing code is read from the quota's owner only when that owner is a
						// Listing; otherwise the later name checks miss and the base viewer
						// answers.
						if("listingCode".equalsIgnoreCase(fieldName)){
							Quota quota = model.getQuota();
							IBaseItem owner = quota.getOwner();
							if (owner instanceof Listing) {
								return ((Listing) owner).getCode();
							}
						}
						// code, name and calcUnit come from the model's data model rather than
						// from the quota.
						if("code".equalsIgnoreCase(fieldName)){
							return model.getDataModel().getNumber();
						}
						if("name".equalsIgnoreCase(fieldName)){
							return model.getDataModel().getName();
						}
						if("calcUnit".equalsIgnoreCase(fieldName)){
							return model.getDataModel().getUnit();
						}
						return super.getFieldValue(obj, fieldName);
					}
				});
			}
		};
		quotaGridComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	private void createConflictMaterailPart(Composite parent){
		HGroup materialsGroup = WidgetFactory.createGroup(parent, "定额下的冲突材料列表", 1, true);
		materialsGroup.setLayout(LayOutUtil.createFillGridLayout());
		materialsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Both lists start empty and are filled by fillData through beforeSetInput and by later
		// edits in the composite.
		List<String> newCodes = new ArrayList<>();
		allResetCodeMate = new ArrayList<>();
		conflictComposite = new ConflictMaterialComposite(materialsGroup, SWT.NONE,newCodes,allResetCodeMate);
		conflictComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	@Override
	protected int getShellStyle() {
		// The dialog is application-modal and can be resized and maximised.
		return  SWT.CLOSE | SWT.TITLE | SWT.MAX | SWT.RESIZE | SWT.BORDER | SWT.APPLICATION_MODAL;
	}
}

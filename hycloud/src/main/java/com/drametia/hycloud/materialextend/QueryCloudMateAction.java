/*
 * Hosts the cloud material panel inside a view tab. createTabItemControl reads the tab, receiver,
 * dialog, options and operation type from a map by fixed keys, builds a CloudMateComposite under
 * the tab's parent and makes it the tab's control. The other methods pass calls on to that
 * composite; they do nothing or return null until it exists.
 */
package com.drametia.hycloud.materialextend;

import com.drametia.atom.shell.extensionpoint.IViewTabExtend;
import com.drametia.atom.shell.listingconv.query.OptionParams;
import com.drametia.atom.shell.listingconv.query.SelectionDialog;
import com.drametia.atom.shell.util.inf.ISelectionDialogReceiver;
import com.drametia.basic.ui.util.OperationType;
import com.drametia.support.tools.StringUtil;

import java.util.List;
import java.util.Map;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;

public class QueryCloudMateAction implements IViewTabExtend{
	/**
	 * Stays null until createTabItemControl finds a tab, and is replaced on each later successful
	 * call.
	 */
	private CloudMateComposite		cloudMateComposite	= null;

	@Override
	public void createTabItemControl(Object data) {
		// A value of the wrong type under any key is treated as absent.
		if(!(data instanceof Map)) {
			return;
		}
		Map<String, Object> objMap = (Map)data;
		CTabItem cTabItem = null;
		if(objMap.get("CONTROL_KEY") instanceof CTabItem) {
			cTabItem = (CTabItem)objMap.get("CONTROL_KEY");
		}
		
		ISelectionDialogReceiver receiver = null;
		if(objMap.get("RECEIVER_KEY") instanceof ISelectionDialogReceiver) {
			receiver = (ISelectionDialogReceiver)objMap.get("RECEIVER_KEY");
		}
		
		SelectionDialog dialog = null;
		if(objMap.get("SELECTIONDIALOG_KEY") instanceof SelectionDialog) {
			dialog = (SelectionDialog)objMap.get("SELECTIONDIALOG_KEY");
		}
		
		// Used when no options are supplied: an OptionParams with three false flags.
		OptionParams optionParams = new OptionParams(false, false, false);
		if(objMap.get("OPTION_KEY") instanceof OptionParams) {
			optionParams = (OptionParams)objMap.get("OPTION_KEY");
		}
		
		OperationType opType = null;
		if(objMap.get("OPERATION_KEY") instanceof OperationType) {
			opType = (OperationType)objMap.get("OPERATION_KEY");
		}
		
		// Checked after every key is read; without a tab no panel is created and the earlier
		// values are dropped.
		if(cTabItem == null) {
			return;
		}
		
		if(dialog == null) {
			cloudMateComposite = new CloudMateComposite(cTabItem.getParent(), SWT.NONE, optionParams);
		} else {
			cloudMateComposite = new CloudMateComposite(cTabItem.getParent(), SWT.NONE, optionParams, dialog);
		}
		// Only a supplied operation type overrides the composite's default of ADD.
		if(opType != null) {
			cloudMateComposite.setOpType(opType);
		}
		if (receiver != null) {
			this.cloudMateComposite.setSelectionDialogReceiver(receiver);
		}
		
		cTabItem.setControl(cloudMateComposite);
	}

	@Override
	public Grid getControlGrid() {
		if(cloudMateComposite == null) {
			return null;
		}
		return this.cloudMateComposite.getGrid();
	}

	@Override
	public void doDoubleClickAction(OperationType optType) {
		if(cloudMateComposite == null) {
			return;
		}
		this.cloudMateComposite.doGridDoubleClickAction(optType);
	}

	@Override
	public void refreshControl() {
		if(cloudMateComposite == null) {
			return;
		}
		// false suppresses the connection message; the viewer is then redrawn.
		this.cloudMateComposite.searchMaterial(false);
		this.cloudMateComposite.getGridTreeViewer().refresh();
	}

	@Override
	public Object getProperty(String key) {
		if(cloudMateComposite == null) {
			return null;
		}
		// OPERATION_KEY is the only key answered; any other key returns null.
		if(StringUtil.sameStr("OPERATION_KEY", key)) {
			return this.cloudMateComposite.getOperationType();
		}
		
		return null;
	}

	@Override
	public void setProperty(Object object) {
		if(cloudMateComposite == null) {
			return;
		}
		// Objects of any other type are ignored.
		if(object instanceof OperationType) {
			this.cloudMateComposite.setOperationType((OperationType)object);
		} else if(object instanceof ISelectionDialogReceiver) {
			this.cloudMateComposite.setSelectionDialogReceiver((ISelectionDialogReceiver)object);
		}
	}

	@Override
	public List<Object> getSelectedElements() {
		if(cloudMateComposite == null) {
			return null;
		}
		return this.cloudMateComposite.getSelectedElements();
	}

}

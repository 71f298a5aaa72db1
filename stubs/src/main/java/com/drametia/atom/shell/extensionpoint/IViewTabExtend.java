// Stand-in for the host's extension point: a tab contributed to the host's selection dialog.
package com.drametia.atom.shell.extensionpoint;

import com.drametia.basic.ui.util.OperationType;

import java.util.List;

import org.eclipse.nebula.widgets.grid.Grid;

public interface IViewTabExtend {

	/** data: a Map with CONTROL_KEY (the CTabItem), RECEIVER_KEY, SELECTIONDIALOG_KEY, OPTION_KEY, OPERATION_KEY. */
	void createTabItemControl(Object data);

	Grid getControlGrid();

	void doDoubleClickAction(OperationType optType);

	void refreshControl();

	Object getProperty(String key);

	void setProperty(Object object);

	List<Object> getSelectedElements();
}

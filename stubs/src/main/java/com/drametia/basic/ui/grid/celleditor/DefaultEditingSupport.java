// Stand-in for the host's UI framework: edits a column's field through the row's data viewer.
package com.drametia.basic.ui.grid.celleditor;

import com.drametia.basic.ui.grid.TableGenerator;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;

import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class DefaultEditingSupport extends EditingSupport {
	private final GridTreeViewer viewer;
	private final String fieldName;
	private final Map<Class<?>, AbstractDataViewer> dataViewers;
	private CellEditor textEditor;

	public DefaultEditingSupport(GridTreeViewer viewer, String fieldName, Map<Class<?>, AbstractDataViewer> dataViewers) {
		super(viewer);
		this.viewer = viewer;
		this.fieldName = fieldName;
		this.dataViewers = dataViewers;
	}

	public String getFieldName() {
		return fieldName;
	}

	@Override
	public CellEditor getCellEditor(Object element) {
		if (textEditor == null) {
			textEditor = new TextCellEditor(viewer.getGrid());
			viewer.addNewCellEditor(textEditor);
		}
		return textEditor;
	}

	@Override
	public boolean canEdit(Object element) {
		return true;
	}

	@Override
	public Object getValue(Object element) {
		Object value = TableGenerator.findDataViewer(dataViewers, element).getFieldEditValue(element, fieldName);
		return value == null ? "" : String.valueOf(value);
	}

	@Override
	public void setValue(Object element, Object value) {
		switch (TableGenerator.findDataViewer(dataViewers, element).setFieldValue(element, fieldName, value)) {
			case ROW -> viewer.update(element, null);
			case ALL -> viewer.refresh();
			default -> {
			}
		}
	}
}

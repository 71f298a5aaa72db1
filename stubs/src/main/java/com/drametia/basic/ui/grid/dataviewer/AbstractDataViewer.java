// Stand-in for the host's UI framework: reads and writes the fields a grid shows.
package com.drametia.basic.ui.grid.dataviewer;

public abstract class AbstractDataViewer {
	/** What the grid redraws after a value was set. */
	public enum RefreshType {
		NONE, ROW, ALL
	}

	public abstract Object getFieldValue(Object obj, String field);

	/** The value put into a cell editor; the shown value unless a viewer says otherwise. */
	public Object getFieldEditValue(Object obj, String field) {
		return getFieldValue(obj, field);
	}

	public abstract RefreshType setFieldValue(Object obj, String fieldName, Object element);
}

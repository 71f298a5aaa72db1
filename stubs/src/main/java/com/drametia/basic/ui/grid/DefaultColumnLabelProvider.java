// Stand-in for the host's UI framework: a column's text from the row's data viewer by field.
package com.drametia.basic.ui.grid;

import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class DefaultColumnLabelProvider extends ColumnLabelProvider {
	private final String field;
	private final Map<Class<?>, AbstractDataViewer> dataViewers;
	private String styleName;

	public DefaultColumnLabelProvider(String field, Map<Class<?>, AbstractDataViewer> dataViewers) {
		this.field = field;
		this.dataViewers = dataViewers;
	}

	/** A scheme column style: a DecimalFormat pattern (e.g. "0.00") applied to numeric values. */
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	@Override
	public String getText(Object element) {
		if (element == null) {
			return "";
		}
		Object value = TableGenerator.findDataViewer(dataViewers, element).getFieldValue(element, field);
		if (value == null) {
			return "";
		}
		if (value instanceof Number && styleName != null && !styleName.isEmpty()) {
			return new DecimalFormat(styleName).format(value);
		}
		if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			return Double.isFinite(d) ? BigDecimal.valueOf(d).stripTrailingZeros().toPlainString() : String.valueOf(d);
		}
		return String.valueOf(value);
	}
}

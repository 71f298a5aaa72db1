// Stand-in for the host's UI framework: builds a grid's columns from its scheme and keeps its data viewers.
package com.drametia.basic.ui.grid;

import com.drametia.basic.ui.grid.config.ColumnProperty;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.swt.SWT;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TableGenerator {
	/** Where a scheme named N is read from on the classpath: SCHEME_FOLDER + N. */
	public static final String SCHEME_FOLDER = "/scheme/";
	private static final AbstractDataViewer DEFAULT_VIEWER = new EasyDataViewer();

	private final Map<Class<?>, AbstractDataViewer> dataViewers = new HashMap<>();
	private final Map<String, GridViewerColumn> columnViewers = new LinkedHashMap<>();
	private final List<ColumnProperty> columnList = new ArrayList<>();

	public void registDataViewer(Class<?> type, AbstractDataViewer dataViewer) {
		dataViewers.put(type, dataViewer);
	}

	public Map<Class<?>, AbstractDataViewer> getDataViewers() {
		return dataViewers;
	}

	public Map<String, GridViewerColumn> getColumnViewers() {
		return columnViewers;
	}

	public List<ColumnProperty> getColumnList() {
		return columnList;
	}

	/** Reads the scheme (resolved against owner's classpath) and adds its columns to the viewer. */
	public void generateColumns(GridTreeViewer viewer, Class<?> owner, String schemeName) {
		for (ColumnProperty property : readScheme(owner, schemeName)) {
			GridViewerColumn viewerColumn = new GridViewerColumn(viewer, SWT.NONE);
			viewerColumn.getColumn().setText(property.getTitle());
			viewerColumn.getColumn().setWidth(property.getWidth());
			DefaultColumnLabelProvider labelProvider = new DefaultColumnLabelProvider(property.getFieldName(), dataViewers);
			labelProvider.setStyleName(property.getStyleName());
			viewerColumn.setLabelProvider(labelProvider);
			columnViewers.put(property.getFieldName(), viewerColumn);
			columnList.add(property);
		}
	}

	/** Scheme XML: &lt;scheme&gt;&lt;column title="" field="" width="" style=""/&gt;...&lt;/scheme&gt;. */
	private static List<ColumnProperty> readScheme(Class<?> owner, String schemeName) {
		List<ColumnProperty> result = new ArrayList<>();
		try (InputStream in = owner.getResourceAsStream(SCHEME_FOLDER + schemeName)) {
			if (in == null) {
				System.err.println("grid scheme not found: " + SCHEME_FOLDER + schemeName);
				return result;
			}
			NodeList columns = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("column");
			for (int i = 0; i < columns.getLength(); i++) {
				Element column = (Element) columns.item(i);
				String width = column.getAttribute("width");
				result.add(new ColumnProperty(column.getAttribute("title"), column.getAttribute("field"),
						width.isEmpty() ? 100 : Integer.parseInt(width.trim()), column.getAttribute("style")));
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad grid scheme " + schemeName, e);
		}
		return result;
	}

	/** The data viewer registered for the element's class or nearest supertype; bean access otherwise. */
	public static AbstractDataViewer findDataViewer(Map<Class<?>, AbstractDataViewer> dataViewers, Object element) {
		for (Class<?> type = element.getClass(); type != null; type = type.getSuperclass()) {
			AbstractDataViewer viewer = dataViewers.get(type);
			if (viewer != null) {
				return viewer;
			}
		}
		for (Map.Entry<Class<?>, AbstractDataViewer> entry : dataViewers.entrySet()) {
			if (entry.getKey().isInstance(element)) {
				return entry.getValue();
			}
		}
		return DEFAULT_VIEWER;
	}
}

// Stand-in for the host's UI framework: helpers on a grid viewer's rows.
package com.drametia.basic.ui.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.TreeItem;

public class GridUtil {

	/** The selected rows in the order the grid shows them. */
	public static List<GridItem> getSelectedItemsByUIOrder(GridTreeViewer viewer) {
		Set<TreeItem> selected = new HashSet<>(Arrays.asList(viewer.getGrid().getSelection()));
		List<GridItem> result = new ArrayList<>();
		collect(viewer.getGrid().getItems(), selected, result);
		return result;
	}

	private static void collect(TreeItem[] items, Set<TreeItem> selected, List<GridItem> result) {
		for (TreeItem item : items) {
			if (selected.contains(item)) {
				result.add((GridItem) item);
			}
			if (item.getExpanded()) {
				collect(item.getItems(), selected, result);
			}
		}
	}

	/** The first selected row as shown, or null. */
	public static GridItem getFirstSelectItem(GridTreeViewer viewer) {
		List<GridItem> items = getSelectedItemsByUIOrder(viewer);
		return items.isEmpty() ? null : items.get(0);
	}

	public static void refreshGrid(GridTreeViewer viewer) {
		viewer.refresh();
	}
}

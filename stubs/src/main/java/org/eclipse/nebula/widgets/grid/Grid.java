// Stand-in for the Nebula Grid fork: a Grid over the SWT Tree.
package org.eclipse.nebula.widgets.grid;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class Grid extends Tree {
	private GridItem focusItem;

	public Grid(Composite parent, int style) {
		super(parent, style | SWT.FULL_SELECTION);
		setHeaderVisible(true);
		setLinesVisible(true);
		// The focus item is the last one selected by the user or set by code.
		addListener(SWT.Selection, e -> {
			if (e.item instanceof GridItem) {
				focusItem = (GridItem) e.item;
			}
		});
	}

	@Override
	protected void checkSubclass() {
	}

	/** The first column whose header text is the given title, or null. */
	public GridColumn getColumn(String title) {
		for (TreeColumn column : getColumns()) {
			if (column instanceof GridColumn && column.getText().equals(title)) {
				return (GridColumn) column;
			}
		}
		return null;
	}

	@Override
	public GridItem getItem(int index) {
		return (GridItem) super.getItem(index);
	}

	@Override
	public GridItem[] getSelection() {
		TreeItem[] items = super.getSelection();
		return Arrays.copyOf(items, items.length, GridItem[].class);
	}

	@Override
	public void setSelection(TreeItem[] items) {
		super.setSelection(items);
		if (items.length > 0 && items[0] instanceof GridItem) {
			focusItem = (GridItem) items[0];
		}
	}

	public GridItem getFocusItem() {
		return focusItem == null || focusItem.isDisposed() ? null : focusItem;
	}

	public void setFocusItem(GridItem item) {
		focusItem = item;
	}

	/** Rows keep the platform height; the SWT tree has no per-row auto height. */
	public void setAutoHeight(boolean autoHeight) {
	}

	/** The SWT tree always selects whole rows, so cell selection stays off. */
	public void setCellSelectionEnabled(boolean enabled) {
	}
}

// Stand-in for the Nebula Grid fork: a JFace tree viewer on a Grid.
package org.eclipse.nebula.jface.gridviewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class GridTreeViewer extends TreeViewer {
	private final List<CellEditor> cellEditors = new ArrayList<>();

	public GridTreeViewer(Composite parent, int style) {
		super(new Grid(parent, style));
		TreeViewerEditor.create(this, new ColumnViewerEditorActivationStrategy(this),
				ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR
						| ColumnViewerEditor.KEYBOARD_ACTIVATION);
		getGrid().addDisposeListener(e -> cellEditors.forEach(CellEditor::dispose));
	}

	public Grid getGrid() {
		return (Grid) getTree();
	}

	/** Keeps a cell editor made by an editing support; it is disposed with the grid. */
	public void addNewCellEditor(CellEditor editor) {
		cellEditors.add(editor);
	}

	@Override
	protected Item newItem(Widget parent, int style, int index) {
		if (parent instanceof GridItem) {
			return index >= 0 ? new GridItem((GridItem) parent, style, index) : new GridItem((GridItem) parent, style);
		}
		return index >= 0 ? new GridItem((Grid) parent, style, index) : new GridItem((Grid) parent, style);
	}
}

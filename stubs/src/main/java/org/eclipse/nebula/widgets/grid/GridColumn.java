// Stand-in for the Nebula Grid fork: a column of the Grid.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.widgets.TreeColumn;

public class GridColumn extends TreeColumn {
	public GridColumn(Grid parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}

	/** Cell text stays on one line in the SWT tree. */
	public void setWordWrap(boolean wordWrap) {
	}
}

// Stand-in for the Nebula Grid fork: a row of the Grid.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.widgets.TreeItem;

public class GridItem extends TreeItem {
	public GridItem(Grid parent, int style) {
		super(parent, style);
	}

	public GridItem(Grid parent, int style, int index) {
		super(parent, style, index);
	}

	public GridItem(GridItem parent, int style) {
		super(parent, style);
	}

	public GridItem(GridItem parent, int style, int index) {
		super(parent, style, index);
	}

	@Override
	protected void checkSubclass() {
	}
}

// Stand-in for the host's options of a selection dialog tab.
package com.drametia.atom.shell.listingconv.query;

public class OptionParams {

	private final boolean multi;
	private final boolean menuBar;
	private final boolean toolBar;

	public OptionParams(boolean multi, boolean menuBar, boolean toolBar) {
		this.multi = multi;
		this.menuBar = menuBar;
		this.toolBar = toolBar;
	}

	/** Several rows may be selected. */
	public boolean isMulti() {
		return multi;
	}

	/** The grid has the 增加/插入/替换 menu. */
	public boolean hasMenuBar() {
		return menuBar;
	}

	/** The tab shows an OperationToolBar. */
	public boolean hasToolBar() {
		return toolBar;
	}
}

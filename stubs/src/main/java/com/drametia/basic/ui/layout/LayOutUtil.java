// Stand-in for the host's UI framework: layout helpers.
package com.drametia.basic.ui.layout;

import org.eclipse.swt.layout.GridLayout;

public class LayOutUtil {
	/** One column, no margins, no spacing. */
	public static GridLayout createFillGridLayout() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		return layout;
	}
}

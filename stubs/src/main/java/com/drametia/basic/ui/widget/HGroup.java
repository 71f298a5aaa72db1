// Stand-in for the host's UI framework: the host's Group.
package com.drametia.basic.ui.widget;

import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Composite;

public class HGroup extends Group {
	public HGroup(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}

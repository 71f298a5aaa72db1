// Stand-in for the host's UI framework: the host's Label.
package com.drametia.basic.ui.widget;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Composite;

public class HLabel extends Label {
	public HLabel(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}

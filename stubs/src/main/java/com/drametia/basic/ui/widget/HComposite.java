// Stand-in for the host's UI framework: the host's Composite.
package com.drametia.basic.ui.widget;

import org.eclipse.swt.widgets.Composite;

public class HComposite extends Composite {
	public HComposite(Composite parent, int style) {
		super(parent, style);
	}
}

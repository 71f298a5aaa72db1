// Stand-in for the host's UI framework: the host's Text.
package com.drametia.basic.ui.widget;

import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Composite;

public class HText extends Text {
	public HText(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}

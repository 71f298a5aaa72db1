// Stand-in for the host's UI framework: a text field showing a hint while empty.
package com.drametia.basic.ui.widget;

import org.eclipse.swt.widgets.Composite;

public class HTipText extends HText {
	public HTipText(Composite parent, int style, String tip) {
		super(parent, style);
		setMessage(tip);
	}
}

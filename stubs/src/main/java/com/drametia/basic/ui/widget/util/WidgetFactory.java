// Stand-in for the host's UI framework: widget factory.
package com.drametia.basic.ui.widget.util;

import com.drametia.basic.ui.widget.HButton;
import com.drametia.basic.ui.widget.HGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class WidgetFactory {

	public static HButton createButton(Composite parent, String text, SelectionListener listener) {
		return createButton(parent, text, null, listener);
	}

	public static HButton createButton(Composite parent, String text, Image image, SelectionListener listener) {
		HButton button = new HButton(parent, SWT.PUSH);
		button.setText(text);
		if (image != null) {
			button.setImage(image);
		}
		button.addSelectionListener(listener);
		return button;
	}

	public static HButton createRadioButton(Composite parent, String text, SelectionListener listener) {
		return createRadioButton(parent, text, listener, false);
	}

	public static HButton createRadioButton(Composite parent, String text, SelectionListener listener, boolean selected) {
		HButton button = new HButton(parent, SWT.RADIO);
		button.setText(text);
		button.setSelection(selected);
		button.addSelectionListener(listener);
		return button;
	}

	public static HGroup createGroup(Composite parent, String text, int numColumns, boolean equalWidth) {
		HGroup group = new HGroup(parent, SWT.NONE);
		group.setText(text);
		group.setLayout(new GridLayout(numColumns, equalWidth));
		return group;
	}
}

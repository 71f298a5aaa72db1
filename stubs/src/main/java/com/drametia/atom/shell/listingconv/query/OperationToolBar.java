// Stand-in for the host's operation tool bar: chooses how chosen rows go in (增加, 插入, 替换).
package com.drametia.atom.shell.listingconv.query;

import com.drametia.basic.ui.util.OperationType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class OperationToolBar extends Composite {

	private static final String[] TEXTS = { "增加", "插入", "替换" };
	private final Button[] buttons = new Button[TEXTS.length];

	/** orientation: SWT.VERTICAL or SWT.HORIZONTAL. */
	public OperationToolBar(Composite parent, int style, int orientation) {
		super(parent, style);
		setLayout(new GridLayout(orientation == SWT.VERTICAL ? 1 : TEXTS.length, false));
		for (int i = 0; i < TEXTS.length; i++) {
			buttons[i] = new Button(this, SWT.RADIO);
			buttons[i].setText(TEXTS[i]);
		}
		buttons[0].setSelection(true);
	}

	public OperationType getOperationType() {
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].getSelection())
				return OperationType.values()[i];
		return OperationType.ADD;
	}

	public void setOperationType(OperationType type) {
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setSelection(i == type.ordinal());
	}
}

// Stand-in for the host's UI framework: a combo cell editor whose value is the chosen text.
package com.drametia.basic.ui.grid.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ComboBoxTextCellEditor extends CellEditor {
	private CCombo combo;

	public ComboBoxTextCellEditor(Composite parent, String[] items, int style) {
		super(parent, style);
		setItems(items);
	}

	@Override
	protected Control createControl(Composite parent) {
		combo = new CCombo(parent, getStyle());
		combo.setFont(parent.getFont());
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				applyAndDeactivate();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				applyAndDeactivate();
			}
		});
		combo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (isActivated()) {
					applyAndDeactivate();
				}
			}
		});
		combo.addTraverseListener(e -> {
			if (e.detail == SWT.TRAVERSE_ESCAPE) {
				fireCancelEditor();
				deactivate();
			}
		});
		return combo;
	}

	private void applyAndDeactivate() {
		markDirty();
		fireApplyEditorValue();
		deactivate();
	}

	public void setItems(String[] items) {
		combo.setItems(items);
	}

	@Override
	protected Object doGetValue() {
		return combo.getText();
	}

	@Override
	protected void doSetFocus() {
		combo.setFocus();
	}

	@Override
	protected void doSetValue(Object value) {
		combo.setText(value == null ? "" : value.toString());
	}
}

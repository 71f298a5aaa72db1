// Stand-in for the Nebula Opal notifier: a small popup that closes by itself.
package org.eclipse.nebula.widgets.opal.notifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class Notifier {
	private static final int SHOW_MILLIS = 4000;

	public static void notify(Shell parent, NotificationType type, String title, String text) {
		Display display = parent != null ? parent.getDisplay() : Display.getDefault();
		int style = SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS | SWT.BORDER;
		Shell popup = parent != null ? new Shell(parent, style) : new Shell(display, style);
		popup.setText(title);
		popup.setLayout(new GridLayout(2, false));
		Label icon = new Label(popup, SWT.NONE);
		icon.setImage(display.getSystemImage(type.icon));
		icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));
		new Label(popup, SWT.NONE).setText(title);
		new Label(popup, SWT.WRAP).setText(text);
		popup.pack();
		Rectangle area = display.getPrimaryMonitor().getClientArea();
		popup.setLocation(area.x + area.width - popup.getSize().x - 10, area.y + area.height - popup.getSize().y - 10);
		popup.setVisible(true);
		// The popup simply disappears after four seconds here, whereas Nebula Opal's notifier
		// fades its window in and out.
		display.timerExec(SHOW_MILLIS, () -> {
			if (!popup.isDisposed()) {
				popup.dispose();
			}
		});
	}
}

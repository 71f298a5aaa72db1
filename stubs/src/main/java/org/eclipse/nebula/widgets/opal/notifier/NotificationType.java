// Stand-in for the Nebula Opal notifier: the kind of a notification.
package org.eclipse.nebula.widgets.opal.notifier;

import org.eclipse.swt.SWT;

public enum NotificationType {
	INFO(SWT.ICON_INFORMATION);

	final int icon;

	NotificationType(int icon) {
		this.icon = icon;
	}
}

// Stand-in for the host's material view helpers.
package com.drametia.atom.shell.project.material;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class ExpandUtil {

	/** Empties the Text widgets directly inside the composite. */
	public static void clearCompositeTxt(Composite composite) {
		for (Control control : composite.getChildren())
			if (control instanceof Text)
				((Text) control).setText("");
	}
}

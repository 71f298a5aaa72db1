// Stand-in for the host's receiver of the rows chosen in a selection dialog.
package com.drametia.atom.shell.util.inf;

import com.drametia.basic.ui.util.OperationType;

public interface ISelectionDialogReceiver {

	void insertSelection(Object data, OperationType operationType);
}

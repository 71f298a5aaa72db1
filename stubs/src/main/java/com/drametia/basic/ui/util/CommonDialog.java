// Stand-in for the host's UI framework: the host's dialog base; commands run through the host's command stack.
package com.drametia.basic.ui.util;

import com.drametia.basic.ui.command.CommandStack;
import com.drametia.basic.ui.command.Result;
import com.drametia.basic.ui.command.UndoableCommand;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class CommonDialog extends Dialog {
	public CommonDialog(Shell parentShell) {
		super(parentShell);
	}

	/** Runs the command and records it for Undo/Redo. */
	public Result execute(UndoableCommand command) {
		return CommandStack.execute(command);
	}
}

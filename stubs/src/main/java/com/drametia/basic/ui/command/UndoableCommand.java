// Stand-in for the host's UI framework: a command that can be undone.
package com.drametia.basic.ui.command;

import com.drametia.support.progress.IProgressTool;

public abstract class UndoableCommand {
	private IProgressTool progressTool;

	public abstract Result execute();

	public abstract Result undo();

	public IProgressTool getProgressTool() {
		return progressTool;
	}

	public void setProgressTool(IProgressTool progressTool) {
		this.progressTool = progressTool;
	}
}

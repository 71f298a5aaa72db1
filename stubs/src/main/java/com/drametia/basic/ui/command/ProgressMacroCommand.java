// Stand-in for the host's UI framework: commands run as one, in order, undone in reverse.
package com.drametia.basic.ui.command;

import com.drametia.support.progress.IProgressTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressMacroCommand extends UndoableCommand {
	private final String name;
	private final List<UndoableCommand> commands = new ArrayList<>();

	public ProgressMacroCommand(String name, IProgressTool progressTool) {
		this.name = name;
		setProgressTool(progressTool);
	}

	public void addCommands(UndoableCommand[] toAdd) {
		Collections.addAll(commands, toAdd);
	}

	/** The work the commands will report; they report it themselves through the progress tool. */
	public void setRedoWorkCount(int count) {
	}

	public void setUndoWorkCount(int count) {
	}

	@Override
	public Result execute() {
		for (UndoableCommand command : commands) {
			command.execute();
		}
		return Result.ok();
	}

	@Override
	public Result undo() {
		for (int i = commands.size() - 1; i >= 0; i--) {
			commands.get(i).undo();
		}
		return Result.ok();
	}

	public String getDescription() {
		return name;
	}
}

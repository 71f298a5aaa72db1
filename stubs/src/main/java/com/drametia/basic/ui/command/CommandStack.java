// Stand-in for the host's UI framework: the host's undo/redo stack (the Edit menu calls undo/redo).
package com.drametia.basic.ui.command;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;

public class CommandStack {
	private static final Deque<UndoableCommand> UNDO = new ArrayDeque<>();
	private static final Deque<UndoableCommand> REDO = new ArrayDeque<>();

	/** Runs the command (on the UI thread, like all stack work) and makes it the next one to undo. */
	public static Result execute(UndoableCommand command) {
		return onUiThread(() -> {
			Result result = command.execute();
			UNDO.push(command);
			REDO.clear();
			return result;
		});
	}

	public static boolean canUndo() {
		return !UNDO.isEmpty();
	}

	public static boolean canRedo() {
		return !REDO.isEmpty();
	}

	/** Undoes the last command; null when there is none. */
	public static Result undo() {
		return onUiThread(() -> {
			if (UNDO.isEmpty()) {
				return null;
			}
			UndoableCommand command = UNDO.pop();
			REDO.push(command);
			return command.undo();
		});
	}

	/** Runs the last undone command again; null when there is none. */
	public static Result redo() {
		return onUiThread(() -> {
			if (REDO.isEmpty()) {
				return null;
			}
			UndoableCommand command = REDO.pop();
			UNDO.push(command);
			return command.execute();
		});
	}

	private static Result onUiThread(Supplier<Result> action) {
		if (Display.getCurrent() != null) {
			return action.get();
		}
		Result[] result = new Result[1];
		Display.getDefault().syncExec(() -> result[0] = action.get());
		return result[0];
	}
}

// Stand-in for the host's UI framework: modal message boxes.
package com.drametia.basic.ui.util;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class DialogAssistant {
	/**
	 * When set (headless runs and tests), each message goes here instead of a box; its result is
	 * the answer (0 = yes).
	 */
	public static Function<String, Integer> autoAnswer;

	public static void openInfomation(String message) {
		open(message, SWT.ICON_INFORMATION | SWT.OK, "提示");
	}

	/** 0 when the user answers yes, 1 otherwise. */
	public static int openQuestion(String message) {
		return open(message, SWT.ICON_QUESTION | SWT.YES | SWT.NO, "询问");
	}

	private static int open(String message, int style, String title) {
		if (autoAnswer != null) {
			Integer answer = autoAnswer.apply(message);
			return answer == null ? 0 : answer;
		}
		Display display = Display.getDefault();
		if (display.getThread() != Thread.currentThread()) {
			int[] answer = new int[1];
			display.syncExec(() -> answer[0] = open(message, style, title));
			return answer[0];
		}
		Shell parent = display.getActiveShell();
		Shell[] shells = display.getShells();
		for (int i = shells.length - 1; parent == null && i >= 0; i--) {
			if (shells[i].isVisible()) {
				parent = shells[i];
			}
		}
		boolean ownShell = parent == null;
		if (ownShell) {
			parent = new Shell(display);
		}
		MessageBox box = new MessageBox(parent, style | SWT.APPLICATION_MODAL);
		box.setText(title);
		box.setMessage(message == null ? "" : message);
		int result = box.open();
		if (ownShell) {
			parent.dispose();
		}
		return result == SWT.YES || result == SWT.OK ? 0 : 1;
	}
}

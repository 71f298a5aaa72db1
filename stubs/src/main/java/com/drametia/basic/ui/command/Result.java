// Stand-in for the host's UI framework: the outcome of a command.
package com.drametia.basic.ui.command;

public class Result {
	private static final Result OK = new Result();

	private Result() {
	}

	public static Result ok() {
		return OK;
	}
}

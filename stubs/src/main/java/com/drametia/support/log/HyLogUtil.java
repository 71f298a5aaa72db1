// Stand-in for the host's support library: logging to standard error.
package com.drametia.support.log;

public class HyLogUtil {

	public static void logInfo(String message) {
		System.err.println("[INFO] " + message);
	}

	public static void logInfo(Class<?> source, String message) {
		logInfo(source.getSimpleName() + ": " + message);
	}
}

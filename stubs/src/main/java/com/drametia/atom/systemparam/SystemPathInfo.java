// Stand-in for the host's system paths.
package com.drametia.atom.systemparam;

public class SystemPathInfo {

	/** The system property workbench.path, else the working folder. */
	public static String getWorkBenchPath() {
		return System.getProperty("workbench.path", System.getProperty("user.dir"));
	}
}

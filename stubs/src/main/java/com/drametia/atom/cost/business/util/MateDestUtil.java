// Stand-in for the host's material destination helper.
package com.drametia.atom.cost.business.util;

public class MateDestUtil {

	/** The current destination for a library kind: "S" the system material library, "U" the project. */
	public static String current(char kind) {
		return String.valueOf(kind);
	}
}

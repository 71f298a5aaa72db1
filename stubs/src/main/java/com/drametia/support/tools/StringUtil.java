// Stand-in for the host's support library: string helpers.
package com.drametia.support.tools;

public class StringUtil {

	public static boolean isStringEmptyOrNull(String str) {
		return str == null || str.trim().isEmpty();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean hasEmpty(String... strs) {
		if (strs == null)
			return true;
		for (String str : strs) {
			if (isStringEmptyOrNull(str))
				return true;
		}
		return false;
	}

	public static boolean sameStr(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean sameStrIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String getStringWhetherNull(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}

// Stand-in for the host's support library: number helpers.
package com.drametia.support.tools;

public class NumberUtil {

	private static final double ZERO = 1e-9;

	public static boolean doubleIsZero(Double value) {
		return value == null || Math.abs(value.doubleValue()) < ZERO;
	}

	public static boolean isDouble(String str) {
		if (StringUtil.isStringEmptyOrNull(str))
			return false;
		try {
			Double.parseDouble(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}

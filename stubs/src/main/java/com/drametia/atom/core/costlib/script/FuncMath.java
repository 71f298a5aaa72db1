// Stand-in for the host's script math functions.
package com.drametia.atom.core.costlib.script;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FuncMath {

	/** Rounds half up to the power of ten given: -2 keeps two decimals, 1 rounds to tens. */
	public static double roundFloatTo(double value, int power) {
		return BigDecimal.valueOf(value).setScale(-power, RoundingMode.HALF_UP).doubleValue();
	}
}

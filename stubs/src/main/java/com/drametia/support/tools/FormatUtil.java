// Stand-in for the host's support library: number formatting.
package com.drametia.support.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FormatUtil {

	/** Rounds half up to dec places and gives the plain text without trailing zeros, e.g. 2.4690 → "2.469". */
	public static String roundDecimal(double value, int dec) {
		return BigDecimal.valueOf(value).setScale(dec, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}

/*
 * Divides two doubles through their decimal string forms, rounding half up to 10 places. For
 * example, divide(1, 3) gives 0.3333333333, and a zero divisor throws ArithmeticException.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import java.math.BigDecimal;

public final class PreciseMath {
	public static double divide(double dividend, double divisor) {
		return new BigDecimal(Double.toString(dividend)).divide(new BigDecimal(Double.toString(divisor)), 10, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}

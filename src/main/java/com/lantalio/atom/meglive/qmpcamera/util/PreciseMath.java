/*
 * Divides two doubles through their decimal string forms, rounding half-up to 10 places, so
 * divide2(1, 3) gives 0.3333333333.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import java.math.BigDecimal;

public final class PreciseMath {
	public static double divide2(double d, double d2) {
		return new BigDecimal(Double.toString(d)).divide(new BigDecimal(Double.toString(d2)), 10, 4).doubleValue();
	}
}

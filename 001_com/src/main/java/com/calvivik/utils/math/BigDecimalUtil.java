/*
 * Multiplies and rounds doubles by going through each value's decimal text, so results follow the
 * printed digits, not binary fractions.
 */
package com.calvivik.utils.math;

import java.math.BigDecimal;

/**
 * 金额的精确乘法与四舍五入。
 */
public class BigDecimalUtil {

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double round(double v, int scale) {
		// Rounding is half-up on the decimal text: round(2.345, 2) gives 2.35.
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}

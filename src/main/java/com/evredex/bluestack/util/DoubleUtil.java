/*
 * Money helpers built on BigDecimal.valueOf, which uses the double's shortest decimal text. For
 * example, doubleSub(0.3, 0.1) gives 0.2 rather than 0.19999999999999998.
 */
package com.evredex.bluestack.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算工具类，用BigDecimal避免double的精度误差
 */
public class DoubleUtil {

	/** 是否为0 */
	public static boolean isZero(double value) {
		// Negative zero also counts as zero. NaN and infinity make BigDecimal.valueOf throw
		// NumberFormatException.
		return BigDecimal.valueOf(value).signum() == 0;
	}

	/** 是否小于0 */
	public static boolean isBellowZero(double value) {
		return BigDecimal.valueOf(value).signum() < 0;
	}

	/** 保留两位小数（四舍五入），如12.5得到"12.50" */
	public static String getTwoDecimal(double value) {
		// For example, 2.345 gives "2.35". toPlainString keeps large values such as 1e7 out of
		// exponent form, giving "10000000.00".
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 精确相减 minuend - subtrahend */
	public static double doubleSub(double minuend, double subtrahend) {
		return BigDecimal.valueOf(minuend).subtract(BigDecimal.valueOf(subtrahend)).doubleValue();
	}
}

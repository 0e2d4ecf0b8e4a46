/*
 * Formats a double as a grouped number string with NumberFormat.getInstance() for the default
 * locale; one overload fixes the digit limits and the other takes all four as arguments.
 */
package com.calvivik.graph.util;

import java.text.NumberFormat;

public class NumberHelper {

	/**
	 * 数字格式化,千元分隔符
	 * @param value 原始数字
	 * @return 格式化后数字
	 */
	public static String thousandFormat(double value){
		NumberFormat format=NumberFormat.getInstance();
		// With at most 2 and at least 0 fraction digits, 1234.5 prints as "1,234.5" and 1234.567
		// rounds to "1,234.57" where the locale groups with commas.
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(0);
		format.setMaximumIntegerDigits(99);
		format.setMinimumIntegerDigits(1);
	    return format.format(value);
	}
	
	public static String thousandFormat(double value,int maximumFractionDigits,int minimumFractionDigits,int maximumIntegerDigits,int minimumIntegerDigits){
		// A new formatter is built on each call, so calls share no formatter state.
		NumberFormat format=NumberFormat.getInstance();
		format.setMaximumFractionDigits(maximumFractionDigits);
		format.setMinimumFractionDigits(minimumFractionDigits);
		format.setMaximumIntegerDigits(maximumIntegerDigits);
		format.setMinimumIntegerDigits(minimumIntegerDigits);
	    return format.format(value);
	}
}

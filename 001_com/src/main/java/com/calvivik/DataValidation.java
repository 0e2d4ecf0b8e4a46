/*
 * Static input checks: emptiness, and whole-string regex matches for mobile numbers, email
 * addresses and unsigned decimals; each regex check returns false on null instead of throwing.
 */
package com.calvivik;

import java.util.regex.Pattern;

/**
 * 输入校验：判空、手机号、邮箱、数字。
 */
public class DataValidation {

	/**
	 * The digit 1, then a digit from 3 to 9, then nine more digits: eleven in all.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * A dot needs digits on both sides, so ".5" and "1." fail, and so does any sign.
	 */
	private static final Pattern DIGIT = Pattern.compile("^\\d+(\\.\\d+)?$");

	/** null 或 ""。 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null，或去掉首尾空白后为空。 */
	public static boolean isEmptyIgnoreBlank(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	/** 11 位中国大陆手机号。 */
	public static boolean checkMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** 非负数字，可带小数部分，例如 "1200" 或 "1200.5"。 */
	public static boolean checkDigit(String str) {
		return str != null && DIGIT.matcher(str).matches();
	}
}

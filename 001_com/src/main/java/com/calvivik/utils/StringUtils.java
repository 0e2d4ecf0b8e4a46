/*
 * String helpers for emptiness and equality, random codes, two-decimal money formats, thousands
 * separators, HTML stripping, SQL IN lists, de-duplication, width-based truncation, index letters
 * and lenient number parsing. The number formats build a BigDecimal from String.valueOf, so
 * rounding works on the printed decimal rather than on the binary value.
 */
package com.calvivik.utils;

import com.calvivik.utils.pinyin.Pinyin;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * 字符串工具：判空、比较、拼接、金额格式、随机校验码。
 */
public class StringUtils {

	private static final String LETTERS_AND_DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final Random RANDOM = new Random();

	/** null 或长度为 0。 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** 两个都为空（null 或 ""）或内容相同。 */
	public static boolean isSame(String s1, String s2) {
		// null and "" count as equal to each other here, unlike String.equals.
		if (isEmpty(s1)) {
			return isEmpty(s2);
		}
		return s1.equals(s2);
	}

	/** 由数字和字母组成的随机串。 */
	public static String RandomString(int length) {
		return random(LETTERS_AND_DIGITS, length);
	}

	/** 由数字组成的随机串，例如四位短信校验码。 */
	public static String randomNumber(int length) {
		// The first ten characters of the alphabet are the digits.
		return random(LETTERS_AND_DIGITS.substring(0, 10), length);
	}

	private static String random(String chars, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** 保留两位小数，例如 1234.5 为 "1234.50"。 */
	public static String format2String(double value) {
		// DecimalFormat rounds half to even by default, so 2.345 gives "2.34", while format2Double
		// rounds half up and gives 2.35.
		return new DecimalFormat("0.00").format(new BigDecimal(String.valueOf(value)));
	}

	/** 四舍五入到两位小数。 */
	public static double format2Double(double value) {
		return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 整数部分每三位加逗号，例如 "1234567.50" 为 "1,234,567.50"。 */
	public static String addComma(String number) {
		if (isEmpty(number)) {
			return number;
		}
		int point = number.indexOf('.');
		String intPart = point == -1 ? number : number.substring(0, point);
		String rest = point == -1 ? "" : number.substring(point);
		StringBuilder sb = new StringBuilder();
		int start = intPart.startsWith("-") ? 1 : 0;
		for (int i = start; i < intPart.length(); i++) {
			// Counts digits from the right and skips a leading minus; e.g. in "-1234567.50" commas
			// go before the digits with 6 and 3 digits left, giving "-1,234,567.50".
			if (i > start && (intPart.length() - i) % 3 == 0) {
				sb.append(',');
			}
			sb.append(intPart.charAt(i));
		}
		return intPart.substring(0, start) + sb + rest;
	}

	/** 去掉 HTML 标签和 &nbsp;。 */
	public static String filterHTMLTag(String html) {
		if (html == null) {
			return null;
		}
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
	}

	/** 拼成 SQL 的 IN 列表，每个值加单引号：'a','b'。 */
	public static String getSplitStrFromArray(Object[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// Single quotes are doubled to stay inside the SQL literal, e.g. it's becomes 'it''s';
			// null elements become 'null', and an empty array gives "".
			sb.append('\'').append(String.valueOf(values[i]).replace("'", "''")).append('\'');
		}
		return sb.toString();
	}

	public static String stringArrayJoin(String[] values, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/** 去掉用 separator 分隔的重复项，保持先后次序，例如 "a,b,a" 为 "a,b"。 */
	public static String deleteRepeat(String str, String separator) {
		if (isEmpty(str)) {
			return str;
		}
		// Pattern.quote makes the separator literal, so "." or "|" work; split drops trailing
		// empty items, so "a,b,a," gives "a,b".
		java.util.LinkedHashSet<String> items = new java.util.LinkedHashSet<String>(
				java.util.Arrays.asList(str.split(java.util.regex.Pattern.quote(separator))));
		return stringArrayJoin(items.toArray(new String[items.size()]), separator);
	}

	/** 按显示宽度截取（汉字算 2，其他算 1），超过 length 时截断并加 "..."。 */
	public static String subStringCN(String str, int length) {
		if (str == null) {
			return null;
		}
		int width = 0;
		for (int i = 0; i < str.length(); i++) {
			// Any char above 0xFF counts as 2; e.g. "中文ab" with length 4 reaches width 5 at "a"
			// and returns "中文...".
			width += str.charAt(i) > 0xFF ? 2 : 1;
			if (width > length) {
				return str.substring(0, i) + "...";
			}
		}
		return str;
	}

	/** 名字的索引字母：首字的拼音首字母（大写），不是字母时为 "#"。 */
	public static String getStringPrefix(String name) {
		if (isEmpty(name)) {
			return "#";
		}
		String spell = Pinyin.converterToFirstSpell(name.trim());
		char c = spell.length() == 0 ? '#' : Character.toUpperCase(spell.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	public static int parseInt(Object value) {
		try {
			// Blank, non-numeric and out-of-range text all give 0.
			return value == null ? 0 : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long parseLong(Object value) {
		try {
			return value == null ? 0 : Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

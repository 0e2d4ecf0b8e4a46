/*
 * Cuts a string at the last match of a regex.
 */
package com.calvivik.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextRegUtil {
	public static Pattern pt_underline = Pattern.compile("_");
	
	/**
	 * 根据指定正则去除文本末尾内容
	 */
	public static String removeTail(String source, Pattern pt) {
		Matcher mt = pt.matcher(source);
		int start = -1;
		// Keeps the start of the last match: "a_b_c" with pt_underline gives "a_b". With no match,
		// the input is returned.
		while (mt.find()) {
			start = mt.start();
		}
		if (start > -1) {
			return source.substring(0, start);
		}
		return source;
	}
}

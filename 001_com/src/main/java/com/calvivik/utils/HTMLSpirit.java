/*
 * Turns HTML into plain text, truncated with an ellipsis.
 */
package com.calvivik.utils;

/**
 * 去掉 HTML 标记，取前 length 个字符。
 */
public class HTMLSpirit {

	public static String splitAndFilterString(String input, int length) {
		if (input == null || input.trim().length() == 0) {
			return "";
		}
		// Script and style blocks go first, together with their content; &amp; is replaced last,
		// so "&amp;lt;" ends as "&lt;".
		String str = input.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		return str.length() <= length ? str : str.substring(0, length) + "……";
	}
}

/*
 * Turns Chinese characters into lowercase pinyin initials. Each character is encoded to GB2312,
 * its area-position code is computed, and the code is matched to the letter whose range in
 * AREA_CODES contains it. ASCII characters and anything outside the covered range pass through
 * unchanged.
 */
package com.calvivik.utils.pinyin;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母：按 GB2312 一级汉字的拼音顺序分区取首字母。
 */
public class Pinyin {

	private static final Charset GB2312 = Charset.forName("GB2312");
	/** 每个首字母在 GB2312 中的起始区位码（I、U、V 没有汉字），最后一项为一级汉字的末尾。 */
	private static final int[] AREA_CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
			'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/** 每个汉字换成拼音首字母（小写），其他字符保持不变。 */
	public static String converterToFirstSpell(String chines) {
		if (chines == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chines.toCharArray()) {
			// Characters below 0x80 are ASCII and are copied without encoding.
			sb.append(c < 0x80 ? c : firstLetter(c));
		}
		return sb.toString();
	}

	private static char firstLetter(char c) {
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		// A one-byte result means the character has no two-byte GB2312 code, for example when it
		// is unmappable and encodes to a single replacement byte.
		if (bytes.length < 2) {
			return c;
		}
		// Row times 100 plus column, each taken as a byte minus 0xA0: bytes 0xB0 and 0xA1 give
		// 16*100+1 = 1601, the first start, so the result is 'a'.
		int code = ((bytes[0] & 0xFF) - 0xA0) * 100 + ((bytes[1] & 0xFF) - 0xA0);
		// AREA_CODES holds one more entry than LETTERS, and the entry at index LETTERS.length is
		// the upper end of the last range.
		if (code < AREA_CODES[0] || code >= AREA_CODES[LETTERS.length]) {
			return c;
		}
		// Scans from the highest start downward, so the first start not above code marks the range
		// that holds it.
		for (int i = LETTERS.length - 1; i >= 0; i--) {
			if (code >= AREA_CODES[i]) {
				return LETTERS[i];
			}
		}
		return c;
	}
}

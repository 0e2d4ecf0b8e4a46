/*
 * Array helpers: concatAll copies several arrays into one that keeps the first array's runtime
 * element type, and hasIntersect tests two arrays for a shared element.
 */
package com.calvivik.utils;

import java.util.Arrays;

public class ArrayUtil {

	/** 依次连接多个数组；为 null 的数组跳过。 */
	@SafeVarargs
	public static <T> T[] concatAll(T[] first, T[]... rest) {
		int length = first.length;
		for (T[] array : rest) {
			length += array == null ? 0 : array.length;
		}
		// first must be non-null; copyOf pads to the total length, e.g. [a], null, [b,c] gives
		// length 3 with the later items filled in below.
		T[] result = Arrays.copyOf(first, length);
		int offset = first.length;
		for (T[] array : rest) {
			if (array != null) {
				System.arraycopy(array, 0, result, offset, array.length);
				offset += array.length;
			}
		}
		return result;
	}

	/** 两个数组是否有相同的元素。 */
	public static boolean hasIntersect(Object[] a, Object[] b) {
		if (a == null || b == null) {
			return false;
		}
		for (Object x : a) {
			for (Object y : b) {
				if (x == null ? y == null : x.equals(y)) {
					return true;
				}
			}
		}
		return false;
	}
}

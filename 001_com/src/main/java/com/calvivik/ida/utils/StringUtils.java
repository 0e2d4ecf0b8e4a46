package com.calvivik.ida.utils;

public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equalTo(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

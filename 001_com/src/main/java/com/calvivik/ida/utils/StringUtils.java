package com.calvivik.ida.utils;

/**
 * The ida layer's string helpers: the app's StringUtils under the names this layer calls.
 */
public class StringUtils extends com.calvivik.utils.StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean equalTo(String a, String b) {
        return isSame(a, b);
    }
}

package com.calvivik.ida.utils;

public class HTMLSpirit {

    /**
     * Drops the HTML tags and entities of input and keeps at most length characters, ending in
     * "..." when cut.
     */
    public static String splitAndFilterString(String input, int length) {
        if (input == null || input.trim().length() == 0) {
            return "";
        }
        String str = input.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("<[^>]*>", "")
                .replaceAll("&nbsp;", " ")
                .replaceAll("&[a-zA-Z]{1,10};", "")
                .trim();
        if (str.length() <= length) {
            return str;
        }
        return str.substring(0, length) + "...";
    }
}

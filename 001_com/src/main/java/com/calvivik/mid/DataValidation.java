package com.calvivik.mid;

public class DataValidation {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}

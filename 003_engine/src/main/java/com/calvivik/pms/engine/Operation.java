/*
 * Operator symbols that PMSEngine matches when choosing a numeric comparison.
 */
package com.calvivik.pms.engine;

public class Operation {
    public static final String greaterThan = ">=";

    public static final String greater = ">";

    public static final String equal = "=";

    public static final String lessThan = "<=";

    public static final String less = "<";
}

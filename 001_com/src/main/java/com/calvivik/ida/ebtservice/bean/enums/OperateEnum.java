/*
 * Comparison and membership operators, each bound to the text symbol that getValue returns;
 * valueof maps a symbol back to its constant. Go by the stored symbols, not the names: greaterThan
 * carries ">=" and lessThan carries "<=", while greater and less carry the strict signs.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum OperateEnum {
    greaterThan(">="),equal("="),lessThan("<="),greater(">"),less("<"),
    NotEqual("<>"),Contains("exist"),Contains_or("exist_or"),NotContains("notexist"), In("in"), NotIn("notin");
    private String value;

    OperateEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches the symbol, not the constant name, and returns null for unknown text or null instead
     * of throwing; for example, "exist_or" gives Contains_or and ">=" gives greaterThan.
     */
    public static OperateEnum valueof(String s) {

        OperateEnum en = null;

        if (">=".equals(s)) {

            en = greaterThan;

        } else if ("<=".equals(s)) {

            en = lessThan;

        } else if ("=".equals(s)) {

            en = equal;

        } else if ("<".equals(s)) {

            en = less;

        } else if (">".equals(s)) {

            en = greater;

        } else if ("<>".equals(s)) {

            en = NotEqual;

        } else if ("exist".equals(s)) {

            en = Contains;

        } else if ("notexist".equals(s)) {

            en = NotContains;

        } else if ("exist_or".equals(s)) {

            en = Contains_or;

        } else if ("in".equals(s)) {

            en = In;

        } else if ("notin".equals(s)) {

            en = NotIn;

        }

        return en;

    }
}

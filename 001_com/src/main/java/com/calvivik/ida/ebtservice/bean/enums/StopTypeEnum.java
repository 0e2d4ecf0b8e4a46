/*
 * Three stop modes, each tied to a digit string from "0" to "2" that getValue returns.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum StopTypeEnum {
    NoStop("0"), AllStop("1"), SameEngineStop("2");

    private String value;

    StopTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unlike the built-in valueOf, this matches the digit rather than the name and returns null
     * for anything else; "2" gives SameEngineStop and "3" gives null.
     */
    public static StopTypeEnum valueof(String s) {

        StopTypeEnum en = null;

        if ("0".equals(s)) {

            en = NoStop;

        } else if ("1".equals(s)) {

            en = AllStop;

        } else if ("2".equals(s)) {

            en = SameEngineStop;

        }

        return en;

    }
}

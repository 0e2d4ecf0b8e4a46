/*
 * Lists the three age units year, month and day, with no extra data.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum AgeUnitEnum {
    year,month,day;
}

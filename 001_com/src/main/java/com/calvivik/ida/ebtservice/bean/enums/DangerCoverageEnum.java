/*
 * Declares nine constant codes as plain names with no attached values.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum DangerCoverageEnum {
    SX,ZJ,WCNRSW,WCNRYW,NJ,BBXRYW,ZJC,YWYL,XXJKX
}

/*
 * Two notify categories, HealthNotify and FinanceNotify, declared as bare constants.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum NotifyCategoryEnum {
    HealthNotify,FinanceNotify
}

/*
 * Three constant names, V, N and Q, with no fields or methods.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum ModelTypeEnum {
    V, N, Q
}

/*
 * Two plain constants, Model and NCIModel, that carry no values or methods.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum ModelPreEnum {
    Model,NCIModel
}

/*
 * Names nine engine operation kinds, from e_Select to e_minus, with no attached values.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum EngineEnum {
    e_Select,e_Proportion,e_DependentOn,e_Multiple,
    e_FixedValueCompare,e_Exist,e_NotExist,e_Add,e_minus;
}

/*
 * Pairs a type id with its display name, both strings set without checks.
 */
package com.calvivik.ida.ebtservice.bean;

/**
 * 险种类别
 */
public class PlanType {

    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}

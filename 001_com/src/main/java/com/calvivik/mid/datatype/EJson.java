/*
 * Keeps a node value as raw JSON text, with no parsing in either direction, so invalid JSON passes
 * through unchanged.
 */
package com.calvivik.mid.datatype;

/**
 * A node value kept as its JSON text.
 */
public class EJson implements IEDataType {
    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public String toJson() {
        return value;
    }

    @Override
    public void fromJson(String strJsonValue) {
        value = strJsonValue;
    }

    /**
     * Returns the type name "ejson", not the stored text.
     */
    public String toString(){
        return getClass().getSimpleName().toLowerCase();
    }
}
